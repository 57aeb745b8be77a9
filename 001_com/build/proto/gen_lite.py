# Generates the protobuf-lite 3.0.1 message classes (PbFeedList, PbIflowResponse, PbPublisherSubscribe*, PbPubResponse) from the .proto files here.
# Usage: python3 gen_lite.py X.proto > <java file>
# Generates protobuf-lite 3.0.1 style Java (as protoc-gen-javalite 3.0 does) for a simple proto2 file:
# optional/repeated fields of int32, int64, bool, string and messages.
import re,sys
src=open(sys.argv[1]).read()
pkg=re.search(r'java_package\s*=\s*"([\w.]+)"',src).group(1)
outer=re.search(r'java_outer_classname\s*=\s*"(\w+)"',src).group(1)
msgs=[]
for m in re.finditer(r'message\s+(\w+)\s*\{(.*?)\}',src,re.S):
  fields=[]
  for f in re.finditer(r'(optional|repeated)\s+([\w.]+)\s+(\w+)\s*=\s*(\d+);',m.group(2)):
    fields.append(dict(label=f.group(1),type=f.group(2),name=f.group(3),num=int(f.group(4))))
  msgs.append((m.group(1),fields))
names={n for n,_ in msgs}
for _,fs in msgs:
  for f in fs:
    if '.' in f['type']: names.add(f['type'])
def camel(s,up):
  p=s.split('_'); r=p[0]+''.join(x[:1].upper()+x[1:] for x in p[1:])
  return r[:1].upper()+r[1:] if up else r
SC={'int32':('int','0','Int','Int32',0),'int64':('long','0L','Long','Int64',0),'bool':('boolean','false','Boolean','Bool',0),'string':('String','""','String','String',2),'bytes':('com.google.protobuf.ByteString','com.google.protobuf.ByteString.EMPTY','ByteString','Bytes',2)}
L=[]
def o(s=''): L.append(s)
o('// Written by 001_com/build/proto/gen_lite.py from build/proto/%s, in the form protoc-gen-javalite 3.0 gives (lite runtime 3.0.1).'%sys.argv[1].split('/')[-1])
o('package %s;'%pkg); o()
o('public final class %s {'%outer)
o('  private %s() {}'%outer)
o('  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}')
for mn,fields in msgs:
  F=f'{pkg}.{outer}.{mn}'
  o(); o(f'  public static final class {mn} extends')
  o(f'      com.google.protobuf.GeneratedMessageLite<{mn}, {mn}.Builder> {{')
  o(f'    private {mn}() {{')
  for f in fields:
    if f['label']=='repeated': o(f"      {camel(f['name'],False)}_ = emptyProtobufList();")
    elif f['type']=='string': o(f"      {camel(f['name'],False)}_ = \"\";")
    elif f['type']=='bytes': o(f"      {camel(f['name'],False)}_ = com.google.protobuf.ByteString.EMPTY;")
  o('    }')
  opt=[f for f in fields if f['label']=='optional']
  for i,f in enumerate(opt): f['bit']=(i//32, 1<<(i%32))
  for k in range((len(opt)+31)//32): o(f'    private int bitField{k}_;')
  for f in fields:
    n=f['name']; v=camel(n,False)+'_'; U=camel(n,True); t=f['type']; msg=t in names
    jt=t if msg else SC[t][0]
    o(f"    public static final int {n.upper()}_FIELD_NUMBER = {f['num']};")
    if f['label']=='repeated':
      o(f'    private com.google.protobuf.Internal.ProtobufList<{ "String" if t=="string" else jt}> {v};')
      et="String" if t=="string" else jt
      o(f'    public java.util.List<{et}> get{U}List() {{ return {v}; }}')
      o(f'    public int get{U}Count() {{ return {v}.size(); }}')
      o(f'    public {et} get{U}(int index) {{ return {v}.get(index); }}')
      o(f'    private void ensure{U}IsMutable() {{ if (!{v}.isModifiable()) {{ {v} = com.google.protobuf.GeneratedMessageLite.mutableCopy({v}); }} }}')
      o(f'    private void add{U}({et} value) {{ if (value == null) {{ throw new NullPointerException(); }} ensure{U}IsMutable(); {v}.add(value); }}')
    else:
      k,bit=f['bit']; bf=f'bitField{k}_'
      o(f'    private {jt} {v}{"" if msg or t!="string" else ""};')
      o(f'    public boolean has{U}() {{ return (({bf} & 0x{bit:08x}) == 0x{bit:08x}); }}')
      if msg: o(f'    public {jt} get{U}() {{ return {v} == null ? {jt}.getDefaultInstance() : {v}; }}')
      else: o(f'    public {jt} get{U}() {{ return {v}; }}')
      nn='if (value == null) { throw new NullPointerException(); } ' if (msg or t in ('string','bytes')) else ''
      o(f'    private void set{U}({jt} value) {{ {nn}{v} = value; {bf} |= 0x{bit:08x}; }}')
  # writeTo
  o('    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {')
  for f in fields:
    v=camel(f['name'],False)+'_'; t=f['type']; msg=t in names; num=f['num']
    w='Message' if msg else SC[t][3]
    if f['label']=='repeated':
      o(f'      for (int i = 0; i < {v}.size(); i++) {{ output.write{w}({num}, {v}.get(i)); }}')
    else:
      k,bit=f['bit']
      val=f"get{camel(f['name'],True)}()" if msg else v
      o(f'      if (((bitField{k}_ & 0x{bit:08x}) == 0x{bit:08x})) {{ output.write{w}({num}, {val}); }}')
  o('      unknownFields.writeTo(output);'); o('    }')
  o('    public int getSerializedSize() {'); o('      int size = memoizedSerializedSize;'); o('      if (size != -1) return size;'); o('      size = 0;')
  for f in fields:
    v=camel(f['name'],False)+'_'; t=f['type']; msg=t in names; num=f['num']
    w='Message' if msg else SC[t][3]
    if f['label']=='repeated':
      o(f'      for (int i = 0; i < {v}.size(); i++) {{ size += com.google.protobuf.CodedOutputStream.compute{w}Size({num}, {v}.get(i)); }}')
    else:
      k,bit=f['bit']; val=f"get{camel(f['name'],True)}()" if msg else v
      o(f'      if (((bitField{k}_ & 0x{bit:08x}) == 0x{bit:08x})) {{ size += com.google.protobuf.CodedOutputStream.compute{w}Size({num}, {val}); }}')
  o('      size += unknownFields.getSerializedSize();'); o('      memoizedSerializedSize = size;'); o('      return size;'); o('    }')
  for a,b in [('com.google.protobuf.ByteString data','com.google.protobuf.InvalidProtocolBufferException'),('byte[] data','com.google.protobuf.InvalidProtocolBufferException'),('java.io.InputStream data','java.io.IOException'),('com.google.protobuf.CodedInputStream data','java.io.IOException')]:
    o(f'    public static {F} parseFrom({a}) throws {b} {{')
    o(f'      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);'); o('    }')
  o(f'    public static Builder newBuilder() {{ return DEFAULT_INSTANCE.toBuilder(); }}')
  o(f'    public static Builder newBuilder({F} prototype) {{ return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }}')
  # Builder
  o(f'    public static final class Builder extends')
  o(f'        com.google.protobuf.GeneratedMessageLite.Builder<{F}, Builder> {{')
  o('      private Builder() { super(DEFAULT_INSTANCE); }')
  for f in fields:
    U=camel(f['name'],True); t=f['type']; msg=t in names; jt=t if msg else SC[t][0]
    if f['label']=='repeated':
      o(f'      public Builder add{U}({jt} value) {{ copyOnWrite(); instance.add{U}(value); return this; }}')
    else:
      o(f'      public Builder set{U}({jt} value) {{ copyOnWrite(); instance.set{U}(value); return this; }}')
  o('    }')
  # dynamicMethod
  o('    @Override')
  o('    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {')
  o('      switch (method) {')
  o(f'        case NEW_MUTABLE_INSTANCE: return new {F}();')
  o('        case IS_INITIALIZED: return DEFAULT_INSTANCE;')
  o('        case MAKE_IMMUTABLE: {')
  for f in fields:
    if f['label']=='repeated': o(f"          {camel(f['name'],False)}_.makeImmutable();")
  o('          return null;'); o('        }')
  o('        case NEW_BUILDER: return new Builder();')
  o('        case VISIT: {')
  o('          Visitor visitor = (Visitor) arg0;')
  o(f'          {F} other = ({F}) arg1;')
  for f in fields:
    v=camel(f['name'],False)+'_'; U=camel(f['name'],True); t=f['type']; msg=t in names
    if f['label']=='repeated': o(f'          {v} = visitor.visitList({v}, other.{v});')
    elif msg: o(f'          {v} = visitor.visitMessage({v}, other.{v});')
    else: o(f'          {v} = visitor.visit{SC[t][2]}(has{U}(), {v}, other.has{U}(), other.{v});')
  o('          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {')
  for k in range((len(opt)+31)//32): o(f'            bitField{k}_ |= other.bitField{k}_;')
  o('          }'); o('          return this;'); o('        }')
  o('        case MERGE_FROM_STREAM: {')
  o('          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;')
  o('          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;')
  o('          try {'); o('            boolean done = false;'); o('            while (!done) {'); o('              int tag = input.readTag();'); o('              switch (tag) {'); o('                case 0: done = true; break;')
  for f in fields:
    v=camel(f['name'],False)+'_'; U=camel(f['name'],True); t=f['type']; msg=t in names; num=f['num']
    wt=2 if (msg or t in ('string','bytes')) else 0; tag=(num<<3)|wt
    rd=f'input.readMessage({t}.parser(), extensionRegistry)' if msg else f"input.read{SC[t][3]}()"
    if f['label']=='repeated':
      o(f'                case {tag}: {{ if (!{v}.isModifiable()) {{ {v} = com.google.protobuf.GeneratedMessageLite.mutableCopy({v}); }} {v}.add({rd}); break; }}')
    else:
      k,bit=f['bit']
      if msg:
        o(f'                case {tag}: {{ {t}.Builder subBuilder = null; if (((bitField{k}_ & 0x{bit:08x}) == 0x{bit:08x})) {{ subBuilder = {v}.toBuilder(); }}')
        o(f'                  {v} = {rd}; if (subBuilder != null) {{ subBuilder.mergeFrom({v}); {v} = subBuilder.buildPartial(); }} bitField{k}_ |= 0x{bit:08x}; break; }}')
      else:
        o(f'                case {tag}: {{ bitField{k}_ |= 0x{bit:08x}; {v} = {rd}; break; }}')
  o('                default: if (!parseUnknownField(tag, input)) { done = true; } break;')
  o('              }'); o('            }')
  o('          } catch (com.google.protobuf.InvalidProtocolBufferException e) {')
  o('            throw new RuntimeException(e.setUnfinishedMessage(this));')
  o('          } catch (java.io.IOException e) {')
  o('            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));')
  o('          }'); o('        }')
  o('        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;')
  o('        case GET_PARSER: {')
  o(f'          if (PARSER == null) {{ synchronized ({F}.class) {{ if (PARSER == null) {{ PARSER = new DefaultInstanceBasedParser<{F}>(DEFAULT_INSTANCE); }} }} }}')
  o('          return PARSER;'); o('        }')
  o('      }'); o('      throw new UnsupportedOperationException();'); o('    }')
  o(f'    private static final {F} DEFAULT_INSTANCE;')
  o(f'    static {{ DEFAULT_INSTANCE = new {mn}(); DEFAULT_INSTANCE.makeImmutable(); }}')
  o(f'    public static {F} getDefaultInstance() {{ return DEFAULT_INSTANCE; }}')
  o(f'    private static volatile com.google.protobuf.Parser<{F}> PARSER;')
  o(f'    public static com.google.protobuf.Parser<{F}> parser() {{ return DEFAULT_INSTANCE.getParserForType(); }}')
  o('  }')
o('}')
print('\n'.join(L))
