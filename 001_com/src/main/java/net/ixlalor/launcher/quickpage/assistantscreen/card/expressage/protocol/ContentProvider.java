/*
 * Defines an immutable Wire protobuf message with six optional string fields, on tags 1 to 6.
 * Build it through the nested Builder, or take it from the adapter, which reads the same tags back
 * into a Builder. Encoding writes only the non-null fields, then the preserved unknown-field
 * bytes. Reading keeps any unrecognised tags rather than dropping them. The outer class, the
 * Builder and the adapter each run a class-name lookup in a static initializer, and the process
 * exits with status 0 if that lookup throws.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ContentProvider extends Message<ContentProvider, ContentProvider.Builder> {
  /**
   * Static initializers run in textual order, so this adapter is created before the static block
   * near the end of the class runs. Creating it initializes the adapter class, which runs its own
   * lookup first.
   */
  public static final ProtoAdapter<ContentProvider> ADAPTER = new ProtoAdapter_ContentProvider();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_CPCODE = "";

  public static final String DEFAULT_ICONURL = "";

  public static final String DEFAULT_TITLE = "";

  public static final String DEFAULT_PACKAGE_ = "";

  public static final String DEFAULT_EXTERNDESC = "";

  public static final String DEFAULT_EXTERNDETAIL = "";

  /**
   * Each tag number must match the case labels in decode and the tags used in encode and
   * encodedSize. Changing one place alone would misroute values on the wire.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String cpCode;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String iconUrl;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String title;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String package_;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String externDesc;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String externDetail;

  public ContentProvider(String cpCode, String iconUrl, String title, String package_,
      String externDesc, String externDetail) {
    // Delegates with empty unknown fields, for messages built in code rather than decoded.
    this(cpCode, iconUrl, title, package_, externDesc, externDetail, ByteString.EMPTY);
  }

  public ContentProvider(String cpCode, String iconUrl, String title, String package_,
      String externDesc, String externDetail, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cpCode = cpCode;
    this.iconUrl = iconUrl;
    this.title = title;
    this.package_ = package_;
    this.externDesc = externDesc;
    this.externDetail = externDetail;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cpCode = cpCode;
    builder.iconUrl = iconUrl;
    builder.title = title;
    builder.package_ = package_;
    builder.externDesc = externDesc;
    builder.externDetail = externDetail;
    // Carrying the unknown fields over lets a message rebuilt from this builder still re-encode
    // the bytes it did not recognise.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ContentProvider)) return false;
    ContentProvider o = (ContentProvider) other;
    // Two messages are equal only if their raw unknown-field bytes also match. Internal.equals
    // treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(cpCode, o.cpCode)
        && Internal.equals(iconUrl, o.iconUrl)
        && Internal.equals(title, o.title)
        && Internal.equals(package_, o.package_)
        && Internal.equals(externDesc, o.externDesc)
        && Internal.equals(externDetail, o.externDetail);
  }

  @Override
  public int hashCode() {
    // A stored value of 0 means the hash has not been computed yet. A message whose real hash is 0
    // is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step folds in one field as result * 37 plus that field's hash, with a null field
      // adding 0.
      result = result * 37 + (cpCode != null ? cpCode.hashCode() : 0);
      result = result * 37 + (iconUrl != null ? iconUrl.hashCode() : 0);
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (package_ != null ? package_.hashCode() : 0);
      result = result * 37 + (externDesc != null ? externDesc.hashCode() : 0);
      result = result * 37 + (externDetail != null ? externDetail.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field is appended with a leading ", " separator.
    StringBuilder builder = new StringBuilder();
    if (cpCode != null) builder.append(", cpCode=").append(cpCode);
    if (iconUrl != null) builder.append(", iconUrl=").append(iconUrl);
    if (title != null) builder.append(", title=").append(title);
    // The label drops the trailing underscore of the field name.
    if (package_ != null) builder.append(", package=").append(package_);
    if (externDesc != null) builder.append(", externDesc=").append(externDesc);
    if (externDetail != null) builder.append(", externDetail=").append(externDetail);
    // Replacing the first two characters swaps the leading separator for the class name. With only
    // title "A" set, ", title=A" becomes "ContentProvider{title=A}". With every field null, the
    // builder is empty, the end index is clamped, and the result is "ContentProvider{}".
    return builder.replace(0, 2, "ContentProvider{").append('}').toString();
  }

  /**
   * A mutable builder with public fields and no validation, so any field may be left null.
   */
  public static final class Builder extends Message.Builder<ContentProvider, Builder> {
    public String cpCode;

    public String iconUrl;

    public String title;

    public String package_;

    public String externDesc;

    public String externDetail;

    static {
      // This runs once, when the Builder class is first initialized, before any builder exists.
      checkPkg();
    }

    public Builder() {
    }

    public Builder cpCode(String cpCode) {
      this.cpCode = cpCode;
      return this;
    }

    public Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder package_(String package_) {
      this.package_ = package_;
      return this;
    }

    public Builder externDesc(String externDesc) {
      this.externDesc = externDesc;
      return this;
    }

    public Builder externDetail(String externDetail) {
      this.externDetail = externDetail;
      return this;
    }

    @Override
    public ContentProvider build() {
      // buildUnknownFields returns the fields gathered through addUnknownField and
      // addUnknownFields, which is how decode preserves unrecognised tags.
      return new ContentProvider(cpCode, iconUrl, title, package_, externDesc, externDetail, super.buildUnknownFields());
    }

    // Exits the process if this class cannot be loaded under its expected name.
    public static void checkPkg(){
      try{
        // The spaces are removed before the lookup. Any exception raised here ends the process.
        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C o n t e n t P r o v i d e r $ B u i l d e r ".replace(" ",""));
      }catch (Exception e){
        System.exit(0);
      }
    }
  }

  private static final class ProtoAdapter_ContentProvider extends ProtoAdapter<ContentProvider> {
    static {
      checkPkg();
    }

    ProtoAdapter_ContentProvider() {
      // LENGTH_DELIMITED because an embedded message is written as a length prefix followed by its
      // bytes.
      super(FieldEncoding.LENGTH_DELIMITED, ContentProvider.class);
    }

    @Override
    public int encodedSize(ContentProvider value) {
      // Must equal exactly the number of bytes encode writes. A null field adds 0 here, just as
      // encode skips it.
      return (value.cpCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.cpCode) : 0)
          + (value.iconUrl != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.iconUrl) : 0)
          + (value.title != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.title) : 0)
          + (value.package_ != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.package_) : 0)
          + (value.externDesc != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.externDesc) : 0)
          + (value.externDetail != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.externDetail) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ContentProvider value) throws IOException {
      if (value.cpCode != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.cpCode);
      if (value.iconUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.iconUrl);
      if (value.title != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.title);
      if (value.package_ != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.package_);
      if (value.externDesc != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.externDesc);
      if (value.externDetail != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.externDetail);
      // The unknown fields are written last, as the raw bytes they were read as.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ContentProvider decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage. nextTag returns -1 once the
      // message's bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag repeats on the wire, the later value overwrites the earlier one.
          case 1: builder.cpCode(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.iconUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.title(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.package_(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.externDesc(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.externDetail(ProtoAdapter.STRING.decode(reader)); break;
          // An unrecognised tag is decoded with the raw adapter for its wire encoding and kept, so
          // re-encoding reproduces it.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ContentProvider redact(ContentProvider value) {
      // No field here is marked for redaction, so all six strings survive. Only the unknown fields
      // are cleared.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }

    // Exits the process if this class cannot be loaded under its expected name.
    public static void checkPkg(){
      try{
        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C o n t e n t P r o v i d e r $ P r o t o A d a p t e r _ C o n t e n t P r o v i d e r ".replace(" ",""));
      }catch (Exception e){
        System.exit(0);
      }
    }
  }

  static {
    // This runs after ADAPTER is created, because static initializers execute in source order.
    checkPkg();
  }

  // Exits the process if this class cannot be loaded under its expected name.
  public static void checkPkg(){
    try{
      Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C o n t e n t P r o v i d e r ".replace(" ",""));
    }catch (Exception e){
      System.exit(0);
    }
  }

}
