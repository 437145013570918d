package com.Dalrarel.VCI;

/**
 * A character buffer holding one message: 'chars' holds the data, 'length' the number
 * of characters in use and 'capacity' the allocated size.  'header', 'status' and
 * 'timestamp' are printed alongside the data when the message is logged.
 */
public class MessageBuffer
{
    public static final int
            FLAG_ONE   = 1,
            FLAG_TWO   = 2,
            FLAG_FOUR  = 4,
            FLAG_EIGHT = 8,
    /** Default message capacity */
    DEFAULT_CAPACITY = 4100;

    public char chars[] = null;

	public int offset = 0;

	/**
	 * Shared default for constructors that are not given a capacity. It is the same value as
	 * DEFAULT_CAPACITY.
	 */
	public int capacity = 4100;

	public int length = 0;

    public long timestamp = 0;

    public int header = 0;

    public int flags = 0;

	public int status = 0;

	public
    MessageBuffer()
    {
        this.chars = new char[capacity];
    }

	public
    MessageBuffer(int allocateSize)
    {
        // A size of zero or less keeps the default capacity of 4100.
        if ( allocateSize > 0 )
			capacity = allocateSize;

		chars = new char[capacity];
    }

	public
    MessageBuffer(char[] buffer, int bufferLength)
    {
		// Allocates bufferLength chars but copies all of buffer.length, so buffer must not be
		// longer than bufferLength.
		capacity = bufferLength;
		this.chars = new char[capacity];
		length = buffer.length;

        // Copy the bytes from 'buffer' to this.chars
		for (int i=0; i<length; i++)
			chars[i] = buffer[i];
    }

	public
    MessageBuffer(char[] buffer)
    {
		// Inputs longer than 4100 chars throw ArrayIndexOutOfBoundsException.
		chars = new char[capacity];
		length = buffer.length;

        // Copy the bytes from 'buffer' to this.chars
		for (int i=0; i<length; i++)
			chars[i] = buffer[i];
    }

	public
    MessageBuffer(int msgLength, char[] msg)
    {
		chars = new char[capacity];
		length = msgLength;

        // Copy the bytes from 'msg' to this.chars
		for (int i=0; i<length; i++)
			chars[i] = msg[i];
    }

	public
    MessageBuffer(int _capacity, int msgLength, char[] msg)
    {
		if ( _capacity > 0 )
			capacity = _capacity;

		chars = new char[capacity];
		length = msgLength;

        // Copy the bytes from 'msg' to this.chars
		for (int i=0; i<length; i++)
			chars[i] = msg[i];
    }

	public
    MessageBuffer(int msgLength, char[] msg, int header)
    {
		chars = new char[capacity];
		length = msgLength;

        // Copy the bytes from 'msg' to this.chars
		for (int i=0; i<length; i++)
			chars[i] = msg[i];

		// Also assign the 'header' value
		this.header = header;
    }

	public
    MessageBuffer(int _capacity, int msgLength, char[] msg, int header)
    {

		if ( _capacity > 0 )
			capacity = _capacity;

		chars = new char[capacity];
		length = msgLength;

        // Copy the bytes from 'msg' to this.chars
		for (int i=0; i<length; i++)
			chars[i] = msg[i];

		// Also assign the 'header' value
		this.header = header;
    }

	public
    MessageBuffer(MessageBuffer obj)
    {
		// Offset and flags are not copied here; copy() adds them.
		chars = new char[obj.capacity];
		length = obj.length;
		status = obj.status;
		capacity = obj.capacity;
		header = obj.header;
		timestamp = obj.timestamp;
        for (int i = 0; i < obj.length; i ++)
            chars[i] = obj.chars[i];
    }

    /**
     * Copy the contents of another object into this one, if it fits
     * @param msg source object
     */
	public void assign(MessageBuffer msg) {
        // A message that does not fit is ignored entirely, leaving this buffer unchanged.
        if ( msg.length > capacity )
            return;

		// Now copy the basic data over
		timestamp = msg.timestamp;
		length = msg.length;
		status = msg.status;

		// Copy the header, where applicable
		if ( msg.header > 0 )
			header = msg.header;

		// Copy the actual message
		for (int i=0; i<length; i++)
			chars[i] = msg.chars[i];

	}

	public void setContents( int msgLength,  char[] msg,  int getHeader ) {
		// The length is capped at capacity, as the copy stops there.
		length  = Math.min( msgLength, capacity );

        // Copy the header, where applicable
        if (getHeader > 0)
			header = getHeader;

        // Copy the message
        for (int i=0; i<msgLength && i<capacity; i++)
            chars[i] = msg[i];

	}

	public void setChars( char[] msg ) {
		length = Math.min( msg.length, capacity );

        for (int i=0; i<length && i<capacity; i++)
            chars[i] = msg[i];

	}

	public void setCharsCount( int msgLength, char[] msg ) {
		length = Math.min( msgLength, capacity );

		for (int i=0; i<length && i<capacity; i++)
			chars[i] = msg[i];

	}


	public void appendChars( int msgLength, char[] msg ) {
		// Stops silently at capacity, so the tail of msg is dropped.
		for (int i=0; i<msgLength && length<capacity; i++)
			chars[length++] = msg[i];

	}


	public void appendRange( int msgLength, char[] msg, int offset ) {
		for ( int i=0; i < msgLength && length<capacity; i++) {
			chars[length++] = msg[i + offset];
		}
	}



    /**
     * Append one character to the end of this message
     * @param ch value to append
     */
	public void append( char ch ) {
		// No capacity check: appending to a full buffer throws.
		chars[ length++ ] = ch;
	}


    /**
     * Append the contents of an array to the end of this message
     * @param msg data to append
     */
	public void appendAll( char[] msg ) {
		for (int i=0; msg != null && i < msg.length && length < capacity; i++ )
			chars[length++] = msg[i];
	}


	/**
	 * The first char of msg overwrites the last char held, as when joining frames that share a
	 * boundary byte. For example, [1,2] merged with [2,3] gives [1,2,3]. When the buffer is empty,
	 * msg[0] is dropped.
	 */
	public void mergeChars( char[] msg ) {
		// If length is set, then copy over the first message char into the last one
        if (msg != null && msg.length > 0 && length > 0)
            chars[length - 1] = msg[0];

		// Now copy over all the remaining characters
        for (int i=1; msg!=null && i<msg.length && length<capacity; i++ )
            chars[length++] = msg[i];

	}


	public void dump( String str ) {
		System.out.println( str + "; Message Length: " + length + "; this: " + this );

		for (int i=0; i<length; i++)
			System.out.println( String.format( "%02X", (int)chars[i] ) );

	}


    /**
     * Create a copy of this object, including its offset and flags
     * @return the new copy
     */
	public MessageBuffer copy() {
		final MessageBuffer copy = new MessageBuffer(this);

		// Copy the integer attributes that are not copied by 'new MessageBuffer(this)'
		copy.offset = offset;
		copy.flags = flags;
		return copy;
	}
}
