/*
 * Defines a Wire protobuf response message holding a ResultStatus on tag 1, a repeated list of
 * ContentProvider entries on tag 2, and an optional int64 providerDataVersion on tag 3. The
 * message stores the list from Internal.immutableCopyOf, while builders hold a mutable list. That
 * lets the adapter's decode append one ContentProvider for each tag-2 record it reads. Encoding
 * and sizing hand the list to ContentProvider's repeated adapter, and redaction passes the nested
 * status and each entry to their own adapters. As in ContentProvider, static initializers here run
 * a class-name lookup that exits the process with status 0 on failure.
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
import java.util.List;

import okio.ByteString;

public final class ContentProviderResponse extends Message<ContentProviderResponse, ContentProviderResponse.Builder> {
  public static final ProtoAdapter<ContentProviderResponse> ADAPTER = new ProtoAdapter_ContentProviderResponse();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_PROVIDERDATAVERSION = 0L;

  @WireField(
      tag = 1,
      adapter = "ResultStatus#ADAPTER"
  )
  public final ResultStatus resultStatus;

  /**
   * REPEATED means each list element goes on the wire as its own tag-2 record, not as one packed
   * block.
   */
  @WireField(
      tag = 2,
      adapter = "ContentProvider#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ContentProvider> cps;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long providerDataVersion;

  public ContentProviderResponse(ResultStatus resultStatus, List<ContentProvider> cps,
      Long providerDataVersion) {
    this(resultStatus, cps, providerDataVersion, ByteString.EMPTY);
  }

  public ContentProviderResponse(ResultStatus resultStatus, List<ContentProvider> cps,
      Long providerDataVersion, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.resultStatus = resultStatus;
    // The message keeps the list returned by Internal.immutableCopyOf rather than the caller's
    // list.
    this.cps = Internal.immutableCopyOf("cps", cps);
    this.providerDataVersion = providerDataVersion;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.resultStatus = resultStatus;
    // The builder receives a mutable list from Internal.copyOf, so decode-style add calls work on
    // it.
    builder.cps = Internal.copyOf("cps", cps);
    builder.providerDataVersion = providerDataVersion;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ContentProviderResponse)) return false;
    ContentProviderResponse o = (ContentProviderResponse) other;
    // List equality compares the entries pairwise in order, using ContentProvider.equals.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(resultStatus, o.resultStatus)
        && cps.equals(o.cps)
        && Internal.equals(providerDataVersion, o.providerDataVersion);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (resultStatus != null ? resultStatus.hashCode() : 0);
      // cps is hashed without a null check, unlike the two scalar fields.
      result = result * 37 + cps.hashCode();
      result = result * 37 + (providerDataVersion != null ? providerDataVersion.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (resultStatus != null) builder.append(", resultStatus=").append(resultStatus);
    // An empty list is left out of the text, just as null scalars are.
    if (!cps.isEmpty()) builder.append(", cps=").append(cps);
    if (providerDataVersion != null) builder.append(", providerDataVersion=").append(providerDataVersion);
    return builder.replace(0, 2, "ContentProviderResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ContentProviderResponse, Builder> {
    public ResultStatus resultStatus;

    public List<ContentProvider> cps;

    public Long providerDataVersion;

    static {
      checkPkg();
    }

    public Builder() {
      // Starting with an empty mutable list lets decode append entries directly, without first
      // setting a list.
      cps = Internal.newMutableList();
    }

    public Builder resultStatus(ResultStatus resultStatus) {
      this.resultStatus = resultStatus;
      return this;
    }

    public Builder cps(List<ContentProvider> cps) {
      // Null elements are rejected, but the list itself is stored by reference. Later changes the
      // caller makes to it before build are seen by build.
      Internal.checkElementsNotNull(cps);
      this.cps = cps;
      return this;
    }

    public Builder providerDataVersion(Long providerDataVersion) {
      this.providerDataVersion = providerDataVersion;
      return this;
    }

    @Override
    public ContentProviderResponse build() {
      return new ContentProviderResponse(resultStatus, cps, providerDataVersion, super.buildUnknownFields());
    }

    // Exits the process if this class cannot be loaded under its expected name.
    public static void checkPkg(){
      try{
        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C o n t e n t P r o v i d e r R e s p o n s e $ B u i l d e r ".replace(" ",""));
      }catch (Exception e){
        System.exit(0);
      }
    }
  }

  private static final class ProtoAdapter_ContentProviderResponse extends ProtoAdapter<ContentProviderResponse> {
    static {
      checkPkg();
    }

    ProtoAdapter_ContentProviderResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, ContentProviderResponse.class);
    }

    @Override
    public int encodedSize(ContentProviderResponse value) {
      // The repeated adapter sizes each element with its own tag and length prefix. An empty list
      // adds 0.
      return (value.resultStatus != null ? ResultStatus.ADAPTER.encodedSizeWithTag(1, value.resultStatus) : 0)
          + ContentProvider.ADAPTER.asRepeated().encodedSizeWithTag(2, value.cps)
          + (value.providerDataVersion != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.providerDataVersion) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ContentProviderResponse value) throws IOException {
      if (value.resultStatus != null) ResultStatus.ADAPTER.encodeWithTag(writer, 1, value.resultStatus);
      ContentProvider.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.cps);
      if (value.providerDataVersion != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.providerDataVersion);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ContentProviderResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.resultStatus(ResultStatus.ADAPTER.decode(reader)); break;
          // Each tag-2 record appends one entry, so the list keeps the order the entries had on
          // the wire.
          case 2: builder.cps.add(ContentProvider.ADAPTER.decode(reader)); break;
          case 3: builder.providerDataVersion(ProtoAdapter.INT64.decode(reader)); break;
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
    public ContentProviderResponse redact(ContentProviderResponse value) {
      Builder builder = value.newBuilder();
      // The nested status is redacted with its own adapter. Each ContentProvider entry is redacted
      // too, which for that type only strips its unknown fields.
      if (builder.resultStatus != null) builder.resultStatus = ResultStatus.ADAPTER.redact(builder.resultStatus);
      Internal.redactElements(builder.cps, ContentProvider.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }

    // Exits the process if this class cannot be loaded under its expected name.
    public static void checkPkg(){
      try{
        // The spaces are removed before the lookup. Any exception raised here ends the process.
        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C o n t e n t P r o v i d e r R e s p o n s e $ P r o t o A d a p t e r _ C o n t e n t P r o v i d e r R e s p o n s e ".replace(" ",""));
      }catch (Exception e){
        System.exit(0);
      }
    }
  }

  static {
    // Runs after ADAPTER is assigned, following the textual order of static initializers.
    checkPkg();
  }

  // Exits the process if this class cannot be loaded under its expected name.
  public static void checkPkg(){
    try{
      Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C o n t e n t P r o v i d e r R e s p o n s e ".replace(" ",""));
    }catch (Exception e){
      System.exit(0);
    }
  }

}
