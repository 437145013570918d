/*
 * Simulates a device from a script file read at construction, in a mode picked by its first line.
 * In mode 1 (the first line starts with T), lines become T sequences holding buckets of S rows; a
 * written buffer that matches a sequence turns its next bucket into PendingRequest entries, which
 * the run loop delivers once their deadlines pass. In mode 0, lines form request/response groups:
 * written buffers are queued on their channel, and the run loop matches each to a group and
 * enqueues its scripted responses in rotation after each response's delay. A fair lock guards the
 * shared pending and outgoing lists.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.concurrent.locks.ReentrantLock;

public class SimulationHardware extends BaseHardware
{
    private MessageBuffer[] portBuffers = new MessageBuffer[PORT_COUNT];
    private String fileName;
    private ArrayList<String> lines = new ArrayList<String>();
    /**
     * Mode 0 groups: pending.get(0) is the request pattern and received holds its responses in
     * script order.
     */
    private ArrayList<MessageQueues> groups = new ArrayList<MessageQueues>();
    /**
     * Stays null unless a mode 1 script was loaded, which makes findSequence and writeBuffer
     * return early.
     */
    private ArrayList<MessagePattern> sequences = null;
    private ReentrantLock lock = new ReentrantLock(true);
    private int mode = 0;
    private ArrayList<PendingRequest> pending = null;
    /**
     * Sentinel that parseNumber returns for a missing or unparsable token; parseLine stops reading
     * data when it sees it.
     */
    private static final int noValue = -99999;
    private static final int maxLen = 500;
    private static final int flagRepeat = 1;
    private static final int flagReset = 2;
    private static final int flagStop = 4;
    public final static int PORT_COUNT = 2;

    public SimulationHardware(int hardwareIndex, int subIndex, int product, ScratchPad scratchPad)
    {
        super(hardwareIndex, subIndex, product, scratchPad);
        for (int index = 0; index < PORT_COUNT; index++)
            this.portBuffers[index] = new MessageBuffer();
        this.portBuffers[0] = new MessageBuffer(new char[]{});
        this.portBuffers[1] = new MessageBuffer(new char[]{});

        // The script path is pathNames entry 2; pollInterval is the wait between run-loop passes
        // while bit 0 of stateFlags is set.
        this.fileName = this.pathNames.getFilePath(2);
        this.pollInterval = 10;
        this.stateFlags |= flagStop;

        processMessages();
        start();
    }

    @Override
    protected void onInitialized()
    {
        // Zeroes length2, the count of responses sent, on each group's request pattern, so a group
        // using bit 4 counts from zero.
        for (int index = 0; index < this.groups.size(); index++)
        {
            MessageQueues group = this.groups.get(index);
            if (group.pending.size() != 0)
                group.pending.get(0).length2 = 0;
        }
    }

    /**
     * Pass one turns each line of at least three space-separated tokens into ints: the first
     * character of the first token becomes the row code, and the remaining tokens are read as hex,
     * with bad ones giving 0; for example "S 1A 2 0F 05" gives 'S', 26, 2, 15, 5.
     */
    private void initBoards()
    {
        ArrayList<int[]> tokenList = new ArrayList<int[]>();
        int index = 0;
        for (index = 0; index < this.lines.size(); index++)
        {
            String line = this.lines.get(index);
            // Each pair of spaces collapses to one; a run of three or more can still leave an
            // empty token, which parses as 0.
            line = line.replaceAll("  ", " ");
            String[] tokens = line.split(" ");
            if (tokens.length < 3)
                continue;

            int[] numbers = new int[tokens.length];
            numbers[0] = tokens[0].charAt(0);
            for (int n = 1; n < tokens.length; n++)
            {
                try
                {
                    numbers[n] = Integer.valueOf(tokens[n], 16);
                }
                catch (NumberFormatException ex)
                {
                    numbers[n] = 0;
                }
            }
            tokenList.add(numbers);
        }

        if (this.sequences == null)
            this.sequences = new ArrayList<MessagePattern>();
        MessagePattern current = null;

        // Pass two groups the rows: a T row starts a new sequence, and an S row joins the bucket
        // of the latest sequence that is keyed by its second number, creating the bucket on first
        // use; S rows before any T row are dropped, as are rows with any other code.
        for (index = 0; index < tokenList.size(); index++)
        {
            int[] numbers = tokenList.get(index);
            if (numbers[0] == 'T')
            {
                current = new MessagePattern(numbers);
                this.sequences.add(current);
            }
            else if (numbers[0] == 'S' && current != null)
            {
                IdBucket bucket = current.findBucket(numbers[1]);
                if (bucket == null)
                {
                    bucket = new IdBucket(numbers[1]);
                    current.buckets.add(bucket);
                }
                bucket.patterns.add(numbers);
            }
        }
    }

    /**
     * An empty file leaves both groups and sequences empty, so written buffers get no response in
     * either mode.
     */
    private void processMessages()
    {
        FileUtils.readLines(this.fileName, this.lines, 0);
        if (this.lines.size() == 0)
            return;

        if (this.lines.get(0).startsWith("T"))
        {
            this.mode = 1;
            initBoards();
        }
        else
        {
            // Each line that is not empty and does not start with ';' or a space starts a group:
            // it is the request, the next line is the first response, and that response's first
            // number N adds N-1 more response lines (N of 0 or 1 reads one response, N=3 reads
            // three).
            for (int index = 0; index < this.lines.size(); index++)
            {
                String line = this.lines.get(index);
                if ((line.length() == 0) || (line.charAt(0) == ';') || (line.charAt(0) == ' '))
                    continue;

                // The group is added before its line is parsed, so a line that fails to parse
                // leaves a group with no pattern, which matchGroup skips.
                MessageQueues group = new MessageQueues();
                this.groups.add(group);
                FrameMessage outMessage = new FrameMessage(maxLen);
                int status = parseLine(line, outMessage);

                if (status == 0)
                {
                    group.pending.add(outMessage);
                    // Response lines are consumed by advancing index itself, so the outer loop
                    // resumes after them and comment lines inside a group are not skipped.
                    if (++index < this.lines.size())
                    {
                        line = this.lines.get(index);
                        outMessage = new FrameMessage(maxLen);
                        status = parseLine(line, outMessage);

                        if (status == 0)
                        {
                            group.received.add(outMessage);
                            int count = outMessage.channel;
                            if (count > 0)
                                count--;

                            for (int k = 0; k < count; k++)
                            {
                                if (++index < this.lines.size())
                                {
                                    line = this.lines.get(index);
                                    outMessage = new FrameMessage(maxLen);
                                    status = parseLine(line, outMessage);

                                    if (status == 0)
                                        group.received.add(outMessage);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends nothing to a device: it logs the init type, the data as hex and the tag to
     * this.channel when that channel is open, and returns 0.
     */
    @Override
    public int transmit(int channel, Channel buffer, int length, int[] pData, String tag)
    {
        int status = 0;
        if (this.channel.isOpen())
            this.channel.writeText("Perform Init type: " + channel + "; with message: " + FrameUtils.joinHex(pData, pData.length) + "; for module: " + tag);

        return status;
    }

    /**
     * Reads the next token as decimal, or as hex after a 0x or 0X prefix followed by at least one
     * character; a missing, empty or unparsable token gives noValue. For example, 0x1F gives 31
     * and -1 gives -1, while 0x alone is tried as decimal and gives noValue.
     */
    private int parseNumber(StringTokenizer tokens)
    {
        if (!tokens.hasMoreTokens())
            return noValue;

        String token = tokens.nextToken();
        token = token.trim();
        if (token.length() == 0)
            return noValue;

        if ((token.length() <= 2) || (token.charAt(0) != '0') || ((token.charAt(1) != 'x') && (token.charAt(1) != 'X')))
        {
            int value = noValue;
            try
            {
                value = Integer.valueOf(token);
            }
            catch (NumberFormatException ex)
            {
                return value;
            }
            return value;
        }

        token = token.substring(2, token.length());
        int value = noValue;
        try
        {
            value = Integer.valueOf(token, 16);
        }
        catch (NumberFormatException ex)
        {
            return value;
        }
        return value;
    }

    /**
     * A script line holds a first number (flag bits on a request line, the response count on a
     * first response line), then status3, which is used as a response's delay, then data values.
     * Returns 1 if either leading number is missing, and 0 once the tokens run out.
     */
    private int parseLine(String line, FrameMessage outMessage)
    {
        StringTokenizer myTokens = new StringTokenizer(line, " ");
        outMessage.channel = parseNumber(myTokens);
        if (outMessage.channel == noValue)
            return 1;

        outMessage.status3 = parseNumber(myTokens);
        if (outMessage.status3 == noValue)
            return 1;

        int index = 0;
        do
        {
            int num = parseNumber(myTokens);
            if (num == noValue)
                return 0;

            // Values from -1 to 255 become data chars, with -1 stored as 0xFFFF, which matchGroup
            // treats as a wildcard; any other number sets header instead, and the last such number
            // wins.
            if ((num <= 255) && (num >= -1))
                outMessage.chars[outMessage.length++] = (char) num;
            else
                outMessage.header = num;
        }
        while (true);
    }

    @Override
    public int applyOption(Channel channel, int type, int val)
    {
        return 0;
    }

    /**
     * Returns the first sequence in script order whose matches() accepts the buffer, or null if
     * none does.
     */
    private MessagePattern findSequence(MessageBuffer buffer)
    {
        if (this.sequences == null)
            return null;


        for (int i = 0; i < this.sequences.size(); i++)
        {
            MessagePattern current = this.sequences.get(i);
            if (current.matches(buffer))
                return current;
        }
        return null;
    }

    /**
     * Reads a field from the port buffer chosen by params[0], returning 575 for a port outside 0
     * to PORT_COUNT-1. The bounds check treats params[5] as the start and params[1] as the length:
     * with a buffer of length 5, start 4 and length 2, index 5 lies past the end, so the numeric
     * path leaves rawValue at 0 and the label path sets rawLength to 1.
     */
    @Override
    public int sendCommand(ConversionItem executor)
    {
        if ((executor.params[0] < 0) || (executor.params[0] >= PORT_COUNT))
            return 575;

        executor.rawValue = 0;
        if (executor.useNameLabel)
        {
            if (executor.rawBytes != null)
                FrameUtils.copyCharsPadded(executor.params[1], executor.params[5], portBuffers[executor.params[0]].chars, executor.rawBytes, portBuffers[executor.params[0]].length);
            executor.rawLength = 0;
            if ((executor.params[5] + executor.params[1] - 1) >= portBuffers[executor.params[0]].length)
                executor.rawLength = portBuffers[executor.params[0]].length - executor.params[5];
        }
        else if ((executor.params[5] + executor.params[1] - 1) < portBuffers[executor.params[0]].length)
            executor.rawValue = FrameUtils.decodeNumber(executor.params[1], executor.params[5], portBuffers[executor.params[0]].chars, executor.params[2]);
        executor.setValue(portBuffers[executor.params[0]].timestamp, executor.rawValue);

        return 0;
    }

    /**
     * Returns 5 for a null channel and 0 otherwise. Mode 1 schedules responses from the matching
     * sequence; mode 0 stamps a copy of the buffer with getTime and queues it on channel.outgoing,
     * so releaseBoards can measure delays from the time of the write.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int writeBuffer(Channel channel, MessageBuffer outgoing)
    {
        int status = 0;
        if (channel == null)
            return 5;

        if (this.mode == 1)
        {
            if (this.channel.isOpen())
                this.channel.writeMessage("", outgoing);
            if (this.sequences == null)
                return status;

            MessagePattern sequence = findSequence(outgoing);
            if (sequence == null)
                return status;

            // A sequence whose second number is 2 first cancels every pending repeating request
            // (retries 1), then schedules its own.
            if (sequence.pattern[1] == 2)
            {
                this.lock.lock();
                for (int k = 0; (this.pending != null) && (k < this.pending.size()); k++)
                {
                    PendingRequest temp = this.pending.get(k);
                    if (temp.retries == 1)
                        this.pending.remove(k--);
                }
                this.lock.unlock();
            }

            if (sequence.buckets.size() == 0)
                return status;

            // Buckets are used in rotation: a sequence with buckets A and B answers three matching
            // writes with A, B, A.
            IdBucket bucket = sequence.buckets.get(sequence.matchCount++);
            if (sequence.matchCount >= sequence.buckets.size())
                sequence.matchCount = 0;

            if (bucket.patterns.size() == 0)
                return status;

            this.lock.lock();
            if (this.pending == null)
                this.pending = new ArrayList<PendingRequest>();

            int[] last = bucket.patterns.get(bucket.patterns.size() - 1);
            // The repeat interval is the fourth number of the bucket's last row minus 10 when that
            // number is above 10, and 0 otherwise; for example, hex 19 (25) gives 15.
            int retries = (last.length > 3) ? last[3] : 0;
            if (retries > 10)
                retries -= 10;
            else
                retries = 0;

            for (int k = 0; k < bucket.patterns.size(); k++)
            {
                int[] temp = bucket.patterns.get(k);
                // Rows with fewer than five numbers are not scheduled.
                if (temp.length < 5)
                    continue;

                @SuppressWarnings("rawtypes")
                PendingRequest request = new PendingRequest();
                request.command = channel;
                // A row's fourth number gives its delay from the written buffer's timestamp by the
                // same minus-10 rule; its third number becomes retries, and 1 there marks a
                // repeating request.
                request.deadline = outgoing.timestamp + ((temp[3] > 10) ? (temp[3] - 10) : 0);
                request.message = new MessageBuffer();
                request.retries = temp[2];
                request.attempts = retries;

                // When the written buffer has a positive header, the row's fifth number is the
                // response header and data starts at the sixth number; otherwise data starts at
                // the fifth and the header is 0.
                if (outgoing.header > 0)
                {
                    request.message.length = temp.length - 5;
                    request.message.header = temp[4];
                    for (int n = 5; n < temp.length; n++)
                        request.message.chars[n - 5] = (char) temp[n];
                }
                else
                {
                    request.message.length = temp.length - 4;
                    request.message.header = 0;
                    for (int n = 4; n < temp.length; n++)
                        request.message.chars[n - 4] = (char) temp[n];
                }
                this.pending.add(request);
            }

            this.lock.unlock();
        }
        else
        {
            outgoing.timestamp = getTime();
            MessageBuffer copy = new MessageBuffer(outgoing);

            if (this.channel.isOpen())
                this.channel.writeMessage("", copy);
            this.lock.lock();

            channel.outgoing.add(copy);
            this.lock.unlock();
        }

        return status;
    }

    @Override
    public String getHardwareName()
    {
        return "Simulation Hardware Class";
    }

    @Override
    public Channel openChannel(int type, int val)
    {
        Channel channel = new Channel(type, null);
        this.channels.add(channel);
        return channel;
    }

    /**
     * Loops while running is false. While bit 0 of stateFlags is set, it runs one delivery pass
     * for the current mode and waits pollInterval; otherwise it sets flagReset and waits
     * queueCapacity.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void run()
    {
        while (!this.running)
        {
            if ((this.stateFlags & 1) > 0)
            {
                if (this.mode == 1)
                    resetTiming();
                else
                    releaseBoards();

                this.workSignal.awaitTimeout(this.pollInterval);
                continue;
            }

            this.stateFlags |= flagReset;
            this.workSignal.awaitTimeout(this.queueCapacity);
        }
    }

    /**
     * Under the lock, delivers each pending request whose deadline has passed: it stamps the
     * request with the current time, enqueues it on its channel and logs it. A repeating request
     * (retries 1) moves its deadline on by attempts; any other is removed, and k-- keeps the next
     * entry from being skipped. For example, deadline 100, attempts 15 and now 100 send the
     * request and set the deadline to 115.
     */
    @SuppressWarnings("unchecked")
    private void resetTiming()
    {
        this.lock.lock();
        long now = getTime();

        for (int k = 0; (this.pending != null) && (k < this.pending.size()); k++)
        {
            PendingRequest request = this.pending.get(k);
            if (request.deadline > now)
                continue;

            request.message.timestamp = now;
            request.command.enqueue(request.message);
            if (this.channel.isOpen())
                this.channel.writeMessage("", request.message);

            if (request.retries == 1)
                request.deadline += request.attempts;
            else
                this.pending.remove(k--);
        }
        this.lock.unlock();
    }

    /**
     * For each channel, under the lock, walks the buffers written to it and answers the first one
     * whose delay has passed; a buffer with no matching group, or a group with no responses, is
     * dropped and ends that channel's scan.
     */
    @SuppressWarnings("unchecked")
    private void releaseBoards()
    {
        for (int k = 0; k < this.channels.size(); k++)
        {
            Channel channel = this.channels.get(k);
            boolean boardDone = false;
            this.lock.lock();
            ListIterator<MessageBuffer> iter = channel.outgoing.listIterator();

            while (iter.hasNext())
            {
                MessageBuffer incoming = iter.next();
                MessageQueues group = matchGroup(incoming);

                if ((group == null) || (group.received.size() == 0))
                {
                    iter.remove();
                    break;
                }
                else
                {
                    FrameMessage inMessage = group.pending.get(0);
                    // Request bit 2 clears the channel's queue and resets the sent count at once;
                    // bit 4 does the same once the count reaches the number of responses.
                    if ((inMessage.channel & 2) != 0)
                    {
                        inMessage.length2 = 0;
                        channel.outgoing.clear();
                        boardDone = true;
                    }
                    else if (((inMessage.channel & 4) != 0) && (inMessage.length2 >= group.received.size()))
                    {
                        inMessage.length2 = 0;
                        channel.outgoing.clear();
                        boardDone = true;
                    }

                    // a reset or finished stop sequence ends the whole pass
                    if (boardDone)
                    {
                        this.lock.unlock();
                        return;
                    }

                    long time = getTime();
                    FrameMessage outMessage = group.received.get(inMessage.address);
                    // A response goes out only once more than its status3 has elapsed since the
                    // write; with status3 50, a write at 0 is answered from time 51.
                    if ((time - incoming.timestamp) <= outMessage.status3)
                        continue;

                    // address selects the next response and wraps to 0, while length2 keeps
                    // counting for the bit 4 check.
                    inMessage.address++;
                    inMessage.length2++;
                    if (inMessage.address >= group.received.size())
                        inMessage.address = 0;

                    MessageBuffer outgoing = nextMessage();
                    outgoing.assign(outMessage);
                    outgoing.timestamp = time;

                    // A positive retries, which matchGroup copies from the request header,
                    // overrides the response header; a positive timeoutMs passes the request's
                    // status on.
                    if (outMessage.retries > 0)
                        outgoing.header = outMessage.retries;
                    if (inMessage.timeoutMs > 0)
                        outgoing.status = inMessage.timeoutMs;

                    boardDone = true;
                    // Without bit 1, the answered buffer is removed and the scan breaks, so the
                    // iterator is not used after the list changes; with bit 1, it stays with a
                    // fresh timestamp and is answered again after another delay.
                    if ((inMessage.channel & 1) == 0)
                        channel.outgoing.remove(incoming);
                    else
                    {
                        incoming.timestamp = time;
                        boardDone = false;
                    }

                    if (this.channel.isOpen())
                        this.channel.writeMessage("", outgoing);
                    channel.enqueue(outgoing);

                    if (!boardDone)
                        continue;

                    break;
                }
            }

            this.lock.unlock();
        }
    }

    /**
     * Returns the first group whose request pattern matches, or null. A positive pattern header
     * must equal the buffer's header, and each pattern char below 0x100 must equal the buffer char
     * at the same index, so 0xFFFF (from -1) matches any char.
     */
    private MessageQueues matchGroup(MessageBuffer buffer)
    {
        MessageQueues matched = null;

        for (int g = 0; g < this.groups.size(); g++)
        {
            MessageQueues group = this.groups.get(g);
            if (group.pending.size() == 0)
                continue;

            FrameMessage pattern = group.pending.get(0);
            if ((pattern.header > 0) && (buffer.header != pattern.header))
                continue;

            boolean good = true;
            for (int k = 0; k < pattern.length; k++)
            {
                if ((pattern.chars[k] < 0x0100) && (buffer.chars[k] != pattern.chars[k]))
                {
                    good = false;
                    break;
                }
            }

            if (!good)
                continue;

            // A pattern header below -1 makes every response echo the matched buffer's header
            // through retries.
            for (int k = 0; (pattern.header < -1) && (k < group.received.size()); k++)
            {
                FrameMessage response = group.received.get(k);
                response.retries = buffer.header;
            }

            pattern.timeoutMs = buffer.status;
            matched = group;
            break;
        }

        return matched;
    }


}
