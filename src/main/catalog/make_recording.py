#!/usr/bin/env python3
"""Writes the shipped recording (recording.txt beside this script) where the program looks for it.

A session is a zip holding one trace, listed in its vehicle's summary file (VATFunctions/reporting:
LoadSessions, SummaryFile): the zip in PersistentData\\SessionLogs\\YEAR\\, the summary VIN.vsf in
PersistentData\\SummaryFiles\\. The trace is the form core/SpPlayback.loadFile reads
(Kernel/BinaryTrace/BinaryFileWriter2, format 1): little-endian, the revision and no header entries,
the blocks (a char id, an int length counting its 6 header bytes, the records), then the sum of the
bytes before it. Blocks: 6 one machine record (the session's length), 10 events, 13 faults and 14
their details (none), 12 a message record a value, 19 its samples. Usage:
    make_recording.py DESCRIPTION DATA_FOLDER
The description's lines (# starts a comment):
    session STAMP VIN MODEL MODULE      yyyyMMddHHmmss start, the vehicle, its model and module
    value NAME "DESCRIPTION" UNITS      a recorded value; its samples follow:
      TIME VALUE                        ms from the start, the value
"""
import io
import os
import shlex
import struct
import sys
import zipfile

REVISION = 1   # the trace writer's revision (Kernel/BinaryTrace/BinaryFileWriter.getBinaryRevision)


def text(s):
    """A text table of one entry of type 1 (BinaryRecord.writeText): two bytes a char."""
    return struct.pack('<bbH', 1, 1, len(s)) + s.encode('utf-16-le')


def block(kind, records):
    body = b''.join(records)
    return struct.pack('<Hi', kind, 6 + len(body)) + body


def trace(values, module):
    end = max(t for _, _, _, samples in values for t, _ in samples)
    messages = [struct.pack('<8i', -1, *[0] * 7) + text(name) + text(desc) + struct.pack('<HH', 0, 0)
                + text(units) + text(module) + struct.pack('<b', 1) for name, desc, units, _ in values]
    named = [text(name) + struct.pack('<i', len(samples)) + b''.join(struct.pack('<qd', t, v) for t, v in samples)
             for name, _, _, samples in values]
    data = struct.pack('<HH', REVISION, 0) + block(6, [struct.pack('<biHHH', 0, 0, end, 0, 0)]) + block(10, []) \
        + block(12, messages) + block(13, []) + block(14, []) + block(19, named)
    return data + struct.pack('<H', sum(data) & 0xFFFF)


def main(source, folder):
    values = []
    for line in open(source):
        words = shlex.split(line, comments=True)
        if words and words[0] == 'session':
            stamp, vin, model, module = words[1:5]
        elif words and words[0] == 'value':
            values.append((words[1], words[2], words[3], []))
        elif words:
            values[-1][3].append((int(words[0]), float(words[1])))
    name = '%s_%s_Powertrain_%s_%s' % (stamp, vin, model, module)
    logs = '%s\\\\PersistentData\\SessionLogs\\%s' % (folder, stamp[:4])
    zipped = io.BytesIO()
    with zipfile.ZipFile(zipped, 'w') as z:
        z.writestr(name + '.bin', trace(values, module))
    open(logs + '\\' + name + '.zip', 'wb').write(zipped.getvalue())
    # the summary's session line (SummaryFile.read): language, file, folder, release, time stamp,
    # module group, test and their other-language texts, session id, model year, make, model, hidden, owner
    session = ['Demo vehicles', name + '.zip', logs, 'Recording', stamp, 'Powertrain', 'Powertrain', module, module,
               'Live data', 'Live data', vin, stamp[:4], stamp[:4], 'Demo', 'Demo', model, model, 'false', '']
    open('%s\\\\PersistentData\\SummaryFiles\\%s.vsf' % (folder, vin), 'w').write(
        'M\t0\nS\t' + '\t'.join(s.replace('\\', '\\\\') for s in session) + '\n')


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
