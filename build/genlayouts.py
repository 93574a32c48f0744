#!/usr/bin/env python3
"""Development aid: writes src/main/res/layout/NAME.xml for each R.layout.NAME named under src/main/java that has no
layout file yet (existing files are never touched; run it again as classes appear).  A layout holds just the views the
code looks up in it (findViewById, getView/$/ViewHolder.get, holder.setText(R.id..), @BindView...), with their ids and
the types the code casts them to, flat under a vertical LinearLayout; data-binding layouts get the tags their
*BindingImpl maps.   Usage: build/genlayouts.py [-o OUTDIR] [-v]   (-v: print where each file's ids went)"""
import itertools, os, re, sys
from collections import OrderedDict
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC, LAYOUT_DIR = os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'src/main/res/layout')
ARGS = sys.argv[1:]
OUT = ARGS[ARGS.index('-o') + 1] if '-o' in ARGS else LAYOUT_DIR
PLAIN = ('android.widget.', 'android.view.', 'android.webkit.')
ALIAS = {'ViewGroup': 'FrameLayout', 'AdapterView': 'ListView', 'AbsListView': 'ListView', 'CompoundButton': 'CheckBox',
         'Checkable': 'CheckBox', 'AbsSpinner': 'Spinner', 'AbsSeekBar': 'SeekBar', 'ViewAnimator': 'ViewFlipper',
         'ViewParent': 'FrameLayout', 'AbsoluteLayout': 'FrameLayout'}
LEAVES = set('View TextView ImageView Button EditText CheckBox RadioButton ImageButton ProgressBar SeekBar RatingBar Switch '
             'ToggleButton CheckedTextView ListView GridView Spinner ExpandableListView ViewStub SurfaceView Space'.split())
WIDGETS = LEAVES | set('RadioGroup ScrollView HorizontalScrollView WebView LinearLayout RelativeLayout FrameLayout '
                       'TableLayout TableRow GridLayout ViewFlipper ViewSwitcher'.split())
WIDE = ('ListView', 'GridView', 'RecyclerView', 'ViewPager', 'WebView')
SKIP_CALLS = {'setTag', 'getTag', 'setId', 'getItemId', 'addRule', 'equals'}
TEXT_CALLS = {'setText', 'put', 'setTextColor', 'setHint', 'setTextSize', 'setEmptyMessage'}
IMAGE_CALLS = {'setImageResource', 'setImageBitmap', 'setImageDrawable', 'setImageUrl', 'setImageURI', 'setImageUri'}
LOOKUPS = {'findViewById', 'getView', 'get', '$', 'put', 'setVisibility', 'setOnClickListener', 'setChecked', 'GONE',
           'VISIBLE', 'setBackgroundResource', 'setBackgroundColor', 'setTag'} | TEXT_CALLS | IMAGE_CALLS
SELF = {'', 'this', 'super', 'getView()', 'getWindow()', 'getActivity()', 'getDecorView()'}
WORDS = [('cancel', '取消'), ('back', '返回'), ('submit', '提交'), ('save', '保存'), ('search', '搜索'), ('login', '登录'),
         ('next', '下一步'), ('del', '删除'), ('add', '添加'), ('pay', '支付'), ('send', '发送'), ('', '确定')]
TYPE = r'(?:[a-z]\w*\.)*[A-Z]\w*(?:\.[A-Z]\w*)*'
RREF = r'(?<![\w.])(?!android\.R\.)(?:[a-z]\w*\.)*R\.%s\.(\w+)'
METHOD = re.compile(r'\b(\w+)\s*\([^;{}()]*(?:\([^()]*\)[^;{}()]*)*\)\s*(?:throws\s+[\w.,\s]+)?\{')

def strip_comments(s):   # comments -> blanks (positions kept), strings untouched
    return re.sub(r'"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])*\'|//[^\n]*|/\*.*?\*/',
                  lambda m: m.group(0) if m.group(0)[0] in '"\'' else re.sub(r'[^\n]', ' ', m.group(0)), s, flags=re.S)

class JFile:
    def __init__(self, path):
        self.path, self.text = path, strip_comments(open(path, encoding='utf-8', errors='replace').read())
        m = re.search(r'^\s*package\s+([\w.]+)', self.text, re.M)
        self.pkg, self.top = m.group(1) if m else '', os.path.basename(path)[:-5]
        self.fqn = (self.pkg + '.' if self.pkg else '') + self.top
        self.imports = re.findall(r'^\s*import\s+([\w.]+(?:\.\*)?)\s*;', self.text, re.M)
        self.nested = set(re.findall(r'\b(?:class|interface)\s+(\w+)', self.text)) - {self.top}
        self.parent_name = (re.findall(r'\b(?:class|interface)\s+%s\b(?:\s*<[^{]*?>)?\s*extends\s+(%s)' % (self.top, TYPE),
                                       self.text) or [None])[0]
        self.decls = [(m.start(), m.group(1), v.strip()) for m in re.finditer(   # declarations: Type a; Type a, b; (Type a, ..
            r'\b(%s)(?:<[^;(){}=]*?>)?(?:\[\])?\s+(\w+(?:\s*,\s*\w+)*)\s*(?=[;=,)])' % TYPE, self.text) for v in m.group(2).split(',')]

    def resolve(self, t, raw=False):
        """Java type name as written here -> fully qualified name (raw) or layout tag name; None if unknown."""
        fq, (head, _, rest) = t, t.partition('.')
        if not re.match(r'[a-z]', t):
            fq = self.fqn + '$' + head if head in self.nested else None
            for imp in self.imports:
                if fq: break
                if imp.endswith('.' + head): fq = imp
                elif imp.endswith('.*') and (imp[:-1] in PLAIN and head in WIDGETS or imp[:-1] + head in CLASSES):
                    fq = imp[:-1] + head
            if not fq and head in WIDGETS | set(ALIAS): fq = 'android.widget.' + head
            if not fq and len(head) > 1 and head not in ('Object', 'String', 'Exception'):
                fq = self.pkg + '.' + head   # not imported: same package
            if not fq: return None
            if fq not in CLASSES and fq.rsplit('.', 1)[0] in CLASSES: fq = '%s$%s' % tuple(fq.rsplit('.', 1))
            if rest: fq += '$' + rest.replace('.', '$')
        if raw: return fq
        if fq.startswith(PLAIN) and fq.count('.') == 2:
            return ALIAS.get(fq.rsplit('.', 1)[1], fq.rsplit('.', 1)[1])
        src = CLASSES.get(fq)
        if src is not None:   # an interface or abstract class of ours: a concrete ancestor
            if re.search(r'\binterface\s+%s\b' % src.top, src.text): return 'View'
            m = re.search(r'\babstract\s+class\s+%s\b(?:\s*<[^{]*?>)?\s*extends\s+(%s)' % (src.top, TYPE), src.text)
            if m: return src.resolve(m.group(1)) or 'View'
        return fq

    def var_type(self, name, pos):
        ds = [d for d in self.decls if d[2] == name]
        return ([d for d in ds if d[0] < pos] or ds[:1] or [(0, None)])[-1][1]

CLASSES = {os.path.relpath(os.path.join(dp, f), b)[:-5].replace(os.sep, '.'): None
           for b in (SRC, os.path.join(ROOT, 'stubs')) for dp, _, fs in os.walk(b) for f in fs if f.endswith('.java')}
FILES = [JFile(os.path.join(dp, f)) for dp, _, fs in sorted(os.walk(SRC)) for f in sorted(fs) if f.endswith('.java')]
CLASSES.update((jf.fqn, jf) for jf in FILES)
for jf in FILES: jf.parent = jf.parent_name and jf.resolve(jf.parent_name, raw=True)

block_end = lambda t, i: next((k for k, d in zip(range(i, len(t)), itertools.accumulate(
    {'{': 1, '}': -1}.get(c, 0) for c in t[i:])) if d == 0), len(t))
stmt_start = lambda t, pos: max(t.rfind(';', 0, pos), t.rfind('{', 0, pos), t.rfind('}', 0, pos)) + 1

def method_at(t, pos, top=False):
    """The method that pos is in (top: the member method of the file's class, not of an inner class)."""
    ms = [m for m in METHOD.finditer(t, 0, pos) if m.group(1) not in ('if', 'for', 'while', 'switch', 'catch', 'synchronized')
          and (not top or t.count('{', 0, m.start()) - t.count('}', 0, m.start()) == 1)]
    return ms[-1].group(1) if ms else None

def classify_refs(jf):
    """Layout refs of a file: (pos, name, kind, var, rootcast, statement), kind content|item|other;
    var: what holds the inflated view (or the dialog/helper given the layout); a name the statement passes also holds it."""
    refs, t = [], jf.text
    for m in re.finditer(RREF % 'layout', t):
        st, nxt = t[stmt_start(t, m.start()):m.start()], t[m.end():m.end() + 30]
        a = re.search(r'(?:(%s)(?:<[^<>]*>)?\s+)?(\w+)\s*=(?!=)\s*(?:\(\s*(%s)\s*\))?[^=]*$' % (TYPE, TYPE), st)
        var, cast = (a.group(2), a.group(3) and jf.resolve(a.group(3))) if a else (None, None)
        r = re.search(r'(\w+)\s*\.\s*\w+\s*\(\s*$', st)   # dialog.setContentView(R.layout.x), x.setEmptyViewRes(..)
        if not var and r and r.group(1) not in ('View', 'LayoutInflater', 'super', 'this'): var = r.group(1)
        kind = 'content' if re.search(r'(?<![\w.])(?:this\s*\.\s*|super\s*\.\s*)?setContentView\s*\(\s*$', st) or \
            re.search(r'inflate\s*\(\s*$', st) and (re.match(r'\s*,\s*this\b', nxt) or method_at(t, m.start()) == 'onCreateView') or \
            re.search(r'\breturn\s*$', st) and t.count('{', 0, m.start()) - t.count('}', 0, m.start()) == 2 else \
            'item' if re.search(r'\breturn\s*$|\bnew\s+\w+\s*(?:<[^>]*>)?\s*\([^;]*$|\bsuper\s*\([^;]*$', st) else 'other'
        refs.append((m.start(), m.group(1), kind, var, cast, t[stmt_start(t, m.start()):t.find(';', m.end())]))
    return refs

REFS = {jf.fqn: classify_refs(jf) for jf in FILES}
PASSED = {}   # class -> layouts that other code hands to its constructor: new XAdapter(ctx, R.layout.item)
for jf in FILES:
    for m in re.finditer(r'\bnew\s+(%s)\s*(?:<[^>]*>)?\s*\(([^;{}]*?)%s' % (TYPE, RREF % 'layout'), jf.text):
        PASSED.setdefault(jf.resolve(m.group(1), raw=True), []).append(m.group(3))
CONTENT, passed = {}, lambda fq: list(OrderedDict.fromkeys(PASSED.get(fq, [])))

def content_of(fq, seen=()):
    """The layout a class (or its nearest superclass that has one) shows as its own view."""
    jf = CLASSES.get(fq)
    if fq not in CONTENT and jf is not None and fq not in seen:
        CONTENT[fq] = next((r[1] for r in REFS[fq] if r[2] == 'content'), None) or \
            (content_of(jf.parent, seen + (fq,)) if jf.parent else None)
    return CONTENT.get(fq)

LAYOUTS, ORPHANS, MAIN = OrderedDict(), OrderedDict(), {}   # ORPHANS: layout-less class -> its lookups
layout = lambda name: LAYOUTS.setdefault(name, {'root': None, 'tag': None, 'views': OrderedDict()})

def add_view(lname, vid, vtype, click=False, text=False, tag=None):
    v = layout(lname)['views'].setdefault(vid or '#' + tag, {'id': vid, 'type': None, 'click': False, 'text': False, 'tag': tag})
    rank = lambda t: 0 if t in (None, 'View') else 1 if t in ('FrameLayout', 'TextView', 'ImageView', 'LinearLayout', 'ListView') else 2
    if vtype and rank(vtype) > rank(v['type']): v['type'] = vtype
    v['click'] |= click; v['text'] |= text

def call_around(t, pos):
    """For R.id.x at pos: (callee, start of the callee name, text of the arguments before it)."""
    i, d = pos, 0
    while i > 0:
        i -= 1; c = t[i]
        if c in ')]}': d += 1
        elif c in '([{':
            if d == 0 and (c == '(' or t[max(0, i - 40):i].rstrip()[-1:] != '('): break   # @OnClick({..})
            d -= d > 0
        elif c == ';' and d == 0: break
    if t[i] != '(': return None, pos, ''
    cm = re.search(r'(\$|\w+)\s*(?:<[^<>]*>)?\s*$', t[max(0, i - 100):i])
    return (cm.group(1), i - len(cm.group(0)), t[i + 1:pos].strip().rstrip(',').strip()) if cm else (None, i, '')

def receiver(t, call_start):
    """The expression before '.callee' (without spaces) and where it starts."""
    i = end = max(0, call_start - 200) + len(t[max(0, call_start - 200):call_start].rstrip()) - 1
    if t[i] != '.': return '', call_start
    while i > 0:
        c = t[i - 1]
        if c.isalnum() or c in '_$.' or c.isspace() and t[i - 2] == '.': i -= 1
        elif c == ')' and t[i] == '.':   # a call in the chain, not a cast
            d, i = 1, i - 1
            while i > 0 and d: i -= 1; d += {')': 1, '(': -1}.get(t[i], 0)
        else: break
    return re.sub(r'\s', '', t[i:end]), i

def scan(jf):
    t, refs = jf.text, REFS[jf.fqn]
    main = MAIN[jf.fqn] = content_of(jf.fqn) or next((r[1] for r in refs if r[2] == 'other'), None) or (passed(jf.fqn) or [None])[0]
    others, placed = [r for r in refs if r[1] != main], {}
    classes = [(m.start(), block_end(t, t.find('{', m.end())), m.group(1)) for m in re.finditer(r'\bclass\s+(\w+)', t)]
    for m in re.finditer(RREF % 'id', t):
        vid, pos = m.group(1), m.start()
        if re.search(r'\bcase\s*$|[=!]=\s*$', t[max(0, pos - 40):pos]) or re.match(r'\s*[=!]=', t[m.end():]): continue
        callee, call_start, argsb = call_around(t, pos)
        if callee in SKIP_CALLS: continue
        recv, start = receiver(t, call_start)
        if re.fullmatch(r'[a-z_]\w*', argsb or '-'): recv = argsb   # ViewHolder.get(view, R.id.x), setText(view, R.id.x, ..)
        j, d = m.end(), 1
        while j < len(t) and d: d += {'(': 1, ')': -1}.get(t[j], 0); j += 1
        before, after, vtype = t[max(0, start - 120):start], t[j:j + 40], None
        c = re.search(r'\(\s*(%s)\s*\)\s*$' % TYPE, before)
        if c: vtype, before = jf.resolve(c.group(1)), before[:c.start()]
        a = re.search(r'(?:\b(%s)(?:<[^<>]*>)?\s+)?\b(\w+)\s*=\s*$' % TYPE, before)
        var = a and a.group(2)
        if callee == 'BindView':
            b = re.match(r'\s*\)\s*(?:@\w+\s*)*(?:(?:public|protected|private|static|final)\s+)*(%s)(?:<[^>]*>)?\s+(\w+)' % TYPE, t[m.end():])
            vtype, var = (jf.resolve(b.group(1)), b.group(2)) if b else (None, None)
        elif not vtype and a:
            tn = a.group(1) or jf.var_type(var, pos)
            tn = (re.findall(r'\b%s\s+instanceof\s+(%s)' % (var, TYPE), t) or [tn])[0]
            vtype = tn and jf.resolve(tn)
        vtype = vtype or ('TextView' if callee in TEXT_CALLS else 'ImageView' if callee in IMAGE_CALLS else
                          'FrameLayout' if callee in ('replace', 'add') else 'CheckBox' if callee == 'setChecked' else None)
        if vtype and (len(vtype) == 1 or vtype == 'Object'): vtype = None
        uses = lambda call: bool(re.match(r'\s*\.\s*%s\b' % call, after) or var and re.search(r'\b%s\s*\.\s*%s\s*\(' % (var, call), t))
        click, text = callee in ('OnClick', 'setOnClickListener') or uses('setOnClickListener'), callee in TEXT_CALLS or uses('setText')
        # which layout: what the receiver was inflated from; this class's own view; else the nearest other layout
        last = recv.rsplit('.', 1)[-1]
        held = [r for r in refs if r[3] == last] or [r for r in refs if last and re.search(r'[(,]\s*%s\s*[,)]' % re.escape(last), r[5])]
        inner = [n for p, e, n in classes if p < pos < e][-1:]
        if held:
            targets = [([r for r in held if r[0] < pos] or held[:1])[-1][1]]
        elif recv in SELF or callee in ('BindView', 'OnClick') or callee not in LOOKUPS:
            targets = [content_of(jf.fqn)]
        elif inner and passed(jf.fqn + '$' + inner[0]):   # an inner adapter: new MyAdapter(R.layout.item)
            targets = passed(jf.fqn + '$' + inner[0])
        else:
            targets = [([r for r in others if r[0] < pos] or others[:1])[-1][1]] if others else passed(jf.fqn) or [main]
        for target in targets:
            add_view(target, vid, vtype, click, text) if target else ORPHANS.setdefault(jf.fqn, []).append((vid, vtype, click, text, method_at(t, pos, True)))
            placed.setdefault(target, set()).add(vid)
    for r in [r for r in refs if r[4] and not layout(r[1])['root']]: layout(r[1])['root'] = r[4]
    if '-v' in ARGS: print('%s: main=%s %s' % (os.path.relpath(jf.path, SRC), main, {k: sorted(v) for k, v in placed.items()}))

IDS_BY_FIELD = {re.sub(r'_([a-z0-9])', lambda x: x.group(1).upper(), i): i for i in   # ids.xml names by data-binding field name
                re.findall(r'name="(\w+)"\s+type="id"', open(os.path.join(ROOT, 'src/main/res/values/ids.xml')).read())}
field_id = lambda f: IDS_BY_FIELD.get(f) or re.sub(r'(?<=[a-z0-9])([A-Z])', r'_\1', f).lower()   # binding field -> view id

def scan_binding(jf):
    """*BindingImpl: root tagged layout/NAME_0, views of sViewsWithIds by id, the others tagged binding_N."""
    t, cls = jf.text, jf.top[:-len('BindingImpl')]
    name = re.sub(r'(?<=[a-z0-9])([A-Z])', r'_\1', cls).lower()
    n = re.search(r'mapBindings\([^,]*,[^,]*,\s*(\d+)', t)
    withids = {int(k): i for i, k in re.findall(r'sViewsWithIds\.put\(\s*R\.id\.(\w+)\s*,\s*(\d+)\s*\)', t)}
    casts = {int(k): jf.resolve(ty) or 'View' for ty, k in reversed(re.findall(r'\(\s*([\w.]+)\s*\)\s*bindings\[(\d+)\]', t))}
    sup, base = re.search(r'super\(bindingComponent,\s*root,\s*\d+\s*,?(.*?)\);', t, re.S), CLASSES.get(jf.fqn[:-4])
    ctor = base and re.search(r'protected\s+%sBinding\s*\(([^)]*)\)' % cls, base.text)
    fields = {int(k): field_id(p.split()[-1]) for p, k in   # bound views keep the ids their binding fields are named after
              zip(ctor.group(1).split(',')[3:], re.findall(r'bindings\[(\d+)\]', sup.group(1)))} if sup and ctor else {}
    lo = layout(name); lo['root'], lo['tag'] = casts.get(0, 'LinearLayout'), 'layout/%s_0' % name
    for k in range(1, int(n.group(1)) if n else 0):
        if k in withids: add_view(name, withids[k], casts.get(k, 'View'))
        else: add_view(name, fields.get(k), casts.get(k, 'View'), tag='binding_%d' % k)

def scan_binding_base(jf):
    """A *Binding whose Impl is not written yet: views with the ids its fields are named after, root tagged, no binding_N."""
    ctor, lm = re.search(r'protected\s+%s\s*\(([^)]*)\)' % jf.top, jf.text), re.search(RREF % 'layout', jf.text)
    if not ctor or not lm: return
    layout(lm.group(1))['tag'] = 'layout/%s_0' % lm.group(1)
    for ty, nm in (p.split()[-2:] for p in ctor.group(1).split(',')[3:]): add_view(lm.group(1), field_id(nm), jf.resolve(ty) or 'View')

for jf in FILES:
    for r in REFS[jf.fqn]: layout(r[1])
    if '.databinding.' not in jf.fqn: scan(jf)
    elif jf.top.endswith('BindingImpl'): scan_binding(jf)
    elif jf.top.endswith('Binding') and jf.fqn + 'Impl' not in CLASSES: scan_binding_base(jf)

def callers(base, meth):
    """meth and the methods of base that (indirectly) call it."""
    ms, t = {meth}, CLASSES[base].text
    for _ in range(3):
        ms |= {method_at(t, m.start(), True) for m in re.finditer(r'(?<![\w.])(?:%s)\s*\(' % '|'.join(ms), t)
               if not METHOD.match(t, m.start())} - {None}
    return ms

# ids a layout-less class looks up: to its subclasses' layouts if they call the looking-up method (or it is "on..."),
# to the layouts of classes that make one with new X(this); else to its own main
for base, looks in ORPHANS.items():
    simple = base.rsplit('.', 1)[1]
    users = [MAIN[f.fqn] for f in FILES if MAIN.get(f.fqn) and re.search(r'\bnew\s+%s\s*\(\s*(\w+\.)?this\b' % simple, f.text)]
    for vid, vtype, click, text, meth in looks:
        ms = callers(base, meth) if meth else set()
        hit, todo = list(users), [(f, '') for f in FILES if f.parent == base]
        while todo:
            f, chain = todo.pop(); chain += f.text
            if content_of(f.fqn) and (any(x.startswith('on') for x in ms) or re.search(r'\b(?:%s)\s*\(' % '|'.join(ms or {'(?!)'}), chain)):
                hit.append(content_of(f.fqn))
            elif not content_of(f.fqn) or 'abstract class ' + f.top in f.text:
                todo += [(k, chain) for k in FILES if k.parent == f.fqn]
        hit = hit or [MAIN.get(base)] * bool(MAIN.get(base))
        for l in set(hit): add_view(l, vid, vtype, click, text)
        if not hit: print('warning: %s looks up %s but has no layout' % (base, vid), file=sys.stderr)

def render(name, lo):
    root, views, el = lo['root'] or 'LinearLayout', list(lo['views'].values()), lambda ty: 'view class="%s"' % ty if '$' in ty else ty
    if root in LEAVES and views:
        views = print('warning: %s: root %s cannot hold %s' % (name, root, [v['id'] for v in views]), file=sys.stderr) or []
    out = ['<?xml version="1.0" encoding="utf-8"?>', '<%s xmlns:android="http://schemas.android.com/apk/res/android"' % el(root),
           '    android:layout_width="match_parent"', '    android:layout_height="%s"' % ('wrap_content' if name.startswith('item') else 'match_parent')]
    out += ['    android:orientation="vertical"'] * (root == 'LinearLayout') + ['    android:tag="%s"' % lo['tag']] * bool(lo['tag'])
    out[-1] += '>' if views else ' />'
    ind = '        ' if views and root.endswith('ScrollView') else '    '   # a scroll view holds one child
    out += ['    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">'] * (len(ind) > 4)
    for v in views:
        ty = v['type'] or 'View'
        at = ['<' + el(ty)] + ['android:id="@+id/%s"' % v['id']] * bool(v['id']) + ['android:layout_width="%s"' % (
            'match_parent' if ty.endswith(WIDE) else 'wrap_content'), 'android:layout_height="%s"' % ('1dp' if ty == 'View' else 'wrap_content')] + ['android:tag="%s"' % v['tag']] * bool(v['tag'])
        if ty.rsplit('.', 1)[-1] == 'Button' or v['click'] and ty == 'TextView' and not v['text']:
            at.append('android:text="%s"' % next(w for k, w in WORDS if k in (v['id'] or '').lower()))
        out.append(ind + ' '.join(at) + ' />')
    if ind != '    ': out.append('    </LinearLayout>')
    if views: out.append('</%s>' % ('view' if '$' in root else root))
    return '\n'.join(out) + '\n'

os.makedirs(OUT, exist_ok=True)
new = [n for n in sorted(LAYOUTS) if not any(os.path.exists(os.path.join(d, n + '.xml')) for d in (OUT, LAYOUT_DIR))]
for name in new:
    with open(os.path.join(OUT, name + '.xml'), 'w', encoding='utf-8') as f: f.write(render(name, LAYOUTS[name]))
    print('wrote %s (%d views)' % (os.path.relpath(os.path.join(OUT, name + '.xml'), ROOT), len(LAYOUTS[name]['views'])))
print('%d layout(s) written; %d referenced' % (len(new), len(LAYOUTS)))
