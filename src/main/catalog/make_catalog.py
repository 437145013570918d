#!/usr/bin/env python3
"""Writes the program's catalog (boot.bin) from its description (catalog.txt beside this script).

The layout is the one b/fileformat/BinaryDataProvider reads: little-endian ints, ascii texts, int
values (header bit 0x800), a machine's id is its record's offset (header bit 0x02). Usage:
    make_catalog.py [DESCRIPTION] OUTPUT
The description's lines (# starts a comment):
    vehicle "NAME"                          the catalog's vehicle name (version block)
    language ID "NAME"                      a language of the text table
    root NODE                               the root item's node
    include "FILE"                          the lines of another description (same folder)
    node ID "LEVEL"                         a menu node (again: more items); its items follow:
      item "NAME" [-> NODE] [screen=ID] ["PROPERTY"="VALUE" ...]
    screen ID "NAME"                        a screen (state machine); its states follow:
      state N INSTRUCTION [DATA] [RESULT:N ...] [-> N]
    table "NAME"                            a code list (a module's description names it); rows:
      row VALUE "TEXT" "TYPE" "SHORT" "LONG" ["EXTRA"]
                                            a code's value (its key; by TEXT with config 31), its
                                            name, type (F), short and long description, extra text
A state's data is a set ( ... ) or an array [ ... ] of 12 (int), "text" (string), byte:N, short:N,
index:N, real:X, [ ... ] (array) and ( ... ) (set); layout "FILE" stands for the layout definition
(InstInitScreenLayouts) of a layout file the screen-layout editor saved (same folder), data "FILE" for
the text of FILE's path in the data folder that the DATA_FOLDER setting names (install.sh sets it).
Screens start at state 0 and stop at their StopFunction state.
"""
import os
import re
import struct
import sys

HEADER_SIZE = 96


class Catalog:
    def __init__(self):
        self.data = bytearray(HEADER_SIZE)
        self.texts = {}
        self.patches = []          # (position, label) resolved once every label has its offset
        self.labels = {}

    def here(self):
        return len(self.data)

    def put(self, fmt, *values):
        at = self.here()
        self.data += struct.pack('<' + fmt, *values)
        return at

    def set_int(self, at, value):
        struct.pack_into('<i', self.data, at, value)

    def ref(self, at, label):
        self.patches.append((at, label))

    def text(self, s):
        """A text entry: language id 1, a length, the ascii text, 0, padded to an even size."""
        if s == '':
            return 0
        if s not in self.texts:
            raw = s.encode('ascii')
            self.texts[s] = self.put('ih', 1, len(raw))
            self.data += raw + b'\0'
            if len(raw) % 2 == 0:
                self.data += b'\0'
        return self.texts[s]


def tokens(line):
    """The words of a line; quoted texts keep their quotes, # starts a comment."""
    out = []
    for tok in re.findall(r'#.*|"[^"]*"|[()\[\],=]|[^\s()\[\],="#]+', line):
        if tok.startswith('#'):
            break
        out.append(tok)
    return out


def unquote(tok):
    return tok[1:-1] if tok.startswith('"') else tok


def parse_value(toks, i, folder='.'):
    """One value of a state's data: returns ((type, payload), next index)."""
    tok = toks[i]
    if tok in '([':
        close = ')' if tok == '(' else ']'
        items = []
        i += 1
        while toks[i] != close:
            if toks[i] == ',':
                i += 1
                continue
            value, i = parse_value(toks, i, folder)
            items.append(value)
        return ('set' if tok == '(' else 'array', items), i + 1
    if tok == 'layout':
        return read_layout(os.path.join(folder, unquote(toks[i + 1]))), i + 2
    if tok == 'data':
        return ('string', os.path.join(os.environ['DATA_FOLDER'], unquote(toks[i + 1]))), i + 2
    if tok.startswith('"'):
        return ('string', tok[1:-1]), i + 1
    kind, _, number = tok.rpartition(':')
    if kind == '':
        return ('int', int(number, 0)), i + 1
    return (kind, float(number) if kind == 'real' else int(number, 0)), i + 1


def read_layout(path):
    """A layout file the screen-layout editor saved, as the layout definition InstInitScreenLayouts
    registers (app/component/LayoutCollection.createLayout reads it). The file is read as the
    editor's open does (Kernel/BinaryTrace: BinaryFileWriter2.load, big-endian blocks and the
    checksum of their bytes, the first record of block 4 read by LayoutTrace)."""
    data = open(path, 'rb').read()
    if len(data) < 3 or struct.unpack('>H', data[-2:])[0] != sum(data[:-2]) - 256 * sum(
            b > 127 for b in data[:-2]) & 0xFFFF:   # the sum of the bytes taken signed
        raise ValueError('%s: not a layout file (checksum)' % path)
    at = [0]

    def get(fmt):
        values = struct.unpack_from('>' + fmt, data, at[0])
        at[0] += struct.calcsize('>' + fmt)
        return values[0]

    def text():
        """BinaryRecord.readText: the first entry of type 1, else ''."""
        found = None
        for _ in range(get('b')):
            kind, length = get('b'), get('H')
            entry = data[at[0]:at[0] + 2 * length].decode('utf-16-be')
            at[0] += 2 * length
            if kind == 1 and found is None:
                found = entry
        return found or ''

    def values():
        """LayoutTrace.readValues: the numbers, then the texts (\\u0001-joined in the editor)."""
        numbers = [('set', [('short', get('i')), ('real', get('d'))]) for _ in range(get('i'))]
        texts = []
        for _ in range(get('i')):
            get('i')    # translatable: not kept on read
            index = get('i')
            strings = [('string', text()) for _ in range(get('i'))]
            texts.append(('set', [('short', index), ('array', strings)]))
        return ('array', numbers), ('array', texts)

    while get('H') != 4:           # the blocks: an id and a size (counting these 6 bytes)
        at[0] += get('i') - 6
    get('i')
    name, _title = text(), text()
    flags, kind = get('i'), get('i')
    numbers, texts = values()
    components = []
    for _ in range(get('i')):
        c_name = text()
        c_id, _style, variant, _min_w, _min_h, code, alignment, _tab = [get('i') for _ in range(8)]
        x, y, width, height = [get('d') for _ in range(4)]
        parent, caption, _description = text(), text(), text()
        c_numbers, c_texts = values()
        components.append(('set', [('string', c_name), ('short', c_id), ('short', code & 255),
                                   ('real', x), ('real', y), ('real', width), ('real', height),
                                   c_numbers, c_texts, ('array', []), ('short', variant),
                                   ('string', parent), ('string', caption), ('short', 0),
                                   ('short', 0), ('short', code), ('short', alignment)]))
    return ('set', [('string', name), ('byte', flags), numbers, texts, ('array', []),
                    ('array', components), ('short', kind)])


SCALAR_TYPES = {'index': 0, 'short': 1, 'byte': 2, 'int': 3, 'real': 4, 'string': 5}


def write_value(cat, value):
    """Writes a value block as BinaryDataProvider.getSetting reads it; returns its offset."""
    kind, payload = value
    if kind in SCALAR_TYPES:
        at = cat.put('iiii', SCALAR_TYPES[kind], 0, 0, 0)
        if kind == 'real':
            cat.put('d', payload)
        else:
            cat.put('i', cat.text(payload) if kind == 'string' else payload)
        return at
    members = [member(cat, v) for v in payload]
    if kind == 'array':
        element = members[0][0] if members else 3
        at = cat.put('iiii', 6, 0, element, len(members))
        for _, number in members:
            cat.put('d' if element == 4 else 'i', number)
        return at
    at = cat.put('iii', 7, 0, len(members))
    for kind_code, number in members:
        cat.put('i' + ('d' if kind_code == 4 else 'i'), kind_code, number)
    return at


def member(cat, value):
    """A member of a set or array: (type code, int or double); sets and arrays are offsets."""
    kind, payload = value
    if kind in ('set', 'array'):
        return 7 if kind == 'set' else 6, write_value(cat, value)
    if kind == 'string':
        return 5, cat.text(payload)
    return SCALAR_TYPES[kind], payload


def parse(path, desc=None):
    if desc is None:
        desc = {'vehicle': 'Catalog', 'languages': [], 'root': None, 'nodes': {}, 'screens': {},
                'tables': {}}
    current = None
    for number, raw in enumerate(open(path, encoding='ascii'), 1):
        line = raw.strip()
        toks = tokens(line)
        if not toks:
            continue
        word = toks[0]
        try:
            if word == 'vehicle':
                desc['vehicle'] = unquote(toks[1])
            elif word == 'language':
                desc['languages'].append((int(toks[1]), unquote(toks[2])))
            elif word == 'root':
                desc['root'] = toks[1]
            elif word == 'include':
                parse(os.path.join(os.path.dirname(path), unquote(toks[1])), desc)
            elif word == 'node':
                current = desc['nodes'].setdefault(toks[1], {'level': unquote(toks[2]), 'items': []})
            elif word == 'item':
                item = {'name': unquote(toks[1]), 'child': None, 'screen': None, 'props': []}
                rest = toks[2:]
                while rest:
                    tok = rest.pop(0)
                    if tok == '->':
                        item['child'] = rest.pop(0)
                    elif rest[0] == '=' and tok == 'screen':
                        item['screen'] = rest[1]
                        rest = rest[2:]
                    else:
                        item['props'].append((unquote(tok), unquote(rest[1])))
                        rest = rest[2:]
                current['items'].append(item)
            elif word == 'screen':
                current = {'name': unquote(toks[2]), 'states': []}
                desc['screens'][toks[1]] = current
            elif word == 'state':
                state = {'number': int(toks[1]), 'function': toks[2], 'data': None,
                         'links': [], 'next': -1}
                i = 3
                if i < len(toks) and toks[i] in '([':
                    state['data'], i = parse_value(toks, i, os.path.dirname(path))
                while i < len(toks):
                    if toks[i] == '->':
                        state['next'] = int(toks[i + 1])
                        i += 2
                    else:
                        key, _, value = toks[i].partition(':')
                        state['links'].append((int(key), int(value)))
                        i += 1
                current['states'].append(state)
            elif word == 'table':
                current = desc['tables'].setdefault(unquote(toks[1]), [])
            elif word == 'row':
                current.append([int(toks[1], 0)] + [unquote(t) for t in toks[2:7]])
            else:
                raise ValueError('unknown line')
        except (ValueError, IndexError, KeyError, TypeError) as e:
            raise SystemExit('%s:%d: %s: %s' % (path, number, e, line))
    return desc


def build(desc):
    cat = Catalog()
    header = {}

    # the function table: each instruction the screens name, StopFunction first
    functions = ['StopFunction']
    for screen in desc['screens'].values():
        for state in screen['states']:
            if state['function'] not in functions:
                functions.append(state['function'])
    header[72] = len(functions)
    header[76] = cat.here()
    records = [cat.put('iii', index + 1, 0, 0) for index in range(len(functions))]
    for at, name in zip(records, functions):
        cat.set_int(at + 4, cat.text('Function'))
        cat.set_int(at + 8, cat.text(name))

    # the languages: id, then the name, each entry padded to an even size
    header[24] = len(desc['languages'])
    header[28] = cat.here()
    for lid, name in desc['languages']:
        raw = name.encode('ascii')
        cat.put('i', lid)
        cat.data += raw + b'\0' + (b'\0' if len(raw) % 2 == 0 else b'')

    # the screen map: one 56-byte machine record a screen
    header[44] = len(desc['screens'])
    header[48] = cat.here()
    machines = {}
    for key in desc['screens']:
        machines[key] = cat.put('14i', *([0] * 14))
        cat.labels['screen:' + key] = machines[key]
    for key, screen in desc['screens'].items():
        at = machines[key]
        stops = [s['number'] for s in screen['states'] if s['function'] == 'StopFunction']
        cat.set_int(at + 0, at)
        cat.set_int(at + 4, cat.text(screen['name']))
        cat.set_int(at + 8, 0)
        cat.set_int(at + 12, stops[0])
        cat.set_int(at + 24, len(screen['states']))
        data = [write_value(cat, s['data']) if s['data'] else 0 for s in screen['states']]
        links = []
        for state in screen['states']:
            links.append(cat.here())
            for result, target in state['links']:
                cat.put('iii', result, 0, target)
        cat.set_int(at + 28, cat.here())
        for state, data_at, links_at in zip(screen['states'], data, links):
            cat.put('7i', state['number'], functions.index(state['function']) + 1,
                    state['next'], 0, len(state['links']), links_at, data_at)

    # the menu: nodes of items (36 bytes: an id, the item's own offset, which navigation tells
    # items apart by; then its name, ..., its screen and child node, both offsets)
    for key, node in desc['nodes'].items():
        at = cat.put('iiii', cat.text(node['level']), cat.text(node['level']), len(node['items']), 0)
        cat.labels['node:' + key] = at
        names = [cat.text(item['name']) for item in node['items']]
        items = []
        for item, name in zip(node['items'], names):
            items.append((item, cat.put('9i', cat.here(), name, 0, 0, 0, 0, 0, 0, 0)))
        cat.set_int(at + 12, items[0][1] if items else 0)
        for item, item_at in items:
            write_item_links(cat, item, item_at)
    root = {'name': 'Root', 'child': desc['root'], 'screen': None, 'props': []}
    name = cat.text('Root')
    header[40] = cat.put('9i', cat.here(), name, 0, 0, 0, 0, 0, 0, 0)
    write_item_links(cat, root, header[40])

    # the version block: vehicle name, format 1 (no ordinal, string or int map)
    header[80] = cat.put('ii', cat.text(desc['vehicle']), 1)

    # the code lists (b/fileformat/EntryTable): a 12-byte header each (name, count, rows), then
    # their 24-byte rows (the value, then the texts TEXT, TYPE, SHORT, LONG, EXTRA: ValueEntry)
    if desc['tables']:
        tables = [(cat.text(name), [[row[0]] + [cat.text(t) for t in (row[1:] + [''] * 5)[:5]]
                                    for row in rows]) for name, rows in desc['tables'].items()]
        header[56] = len(tables)
        header[60] = cat.here()
        heads = [cat.put('iii', name, len(rows), 0) for name, rows in tables]
        for at, (_, rows) in zip(heads, tables):
            cat.set_int(at + 8, cat.here())
            for row in rows:
                cat.put('6i', *row)
    header[0] = 0x800 | 0x02
    for at, value in header.items():
        cat.set_int(at, value)
    for at, label in cat.patches:
        cat.set_int(at, cat.labels[label])
    return bytes(cat.data)


def write_item_links(cat, item, at):
    if item['props']:
        pairs = [(cat.text(k), cat.text(v)) for k, v in item['props']]
        cat.set_int(at + 24, len(pairs))
        cat.set_int(at + 28, cat.here())
        for key, value in pairs:
            cat.put('ii', key, value)
    if item['screen']:
        cat.ref(at + 12, 'screen:' + item['screen'])
    if item['child']:
        cat.ref(at + 32, 'node:' + item['child'])


def main(argv):
    source = argv[1] if len(argv) > 2 else os.path.join(os.path.dirname(__file__), 'catalog.txt')
    data = build(parse(source))
    with open(argv[-1], 'wb') as out:
        out.write(data)


if __name__ == '__main__':
    main(sys.argv)
