/*
 * Defines protobuf-nano messages for a snapshot of launcher items. A LauncherImpression holds a
 * repeated list of DumpTarget entries, and each entry records one item's page, grid cell,
 * container, item type, package, component and id strings, span and user type. Serializing takes
 * two passes through the MessageNano base. computeSerializedSize adds up the encoded size of each
 * field, then writeTo emits the same fields, so the two methods must test the same conditions. A
 * field equal to its clear() default is skipped in both passes and takes no bytes.
 */
package net.ixlalor.launcher.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

import java.io.UnsupportedEncodingException;

public interface LauncherDumpProto {

  public static final class LauncherImpression extends MessageNano {
    /**
     * Repeated field number 1. A null array is handled like an empty one, and null elements are
     * skipped rather than written.
     */
    public DumpTarget[] targets;

    public LauncherImpression() {
      clear();
    }

    /**
     * Setting cachedSize to -1 marks the serialized size as not yet computed, so a size cached
     * from earlier contents is not reused.
     */
    public LauncherImpression clear() {
      targets = DumpTarget.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
                        throws CodedOutputByteBufferNano.OutOfSpaceException, UnsupportedEncodingException {
      // Each non-null element is written as a length-delimited message under tag 1. For example,
      // three targets with the middle one null produce two field-1 entries.
      if (targets != null && targets.length > 0) {
        for (int i = 0; i < targets.length; i++) {
          DumpTarget element = targets[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (targets != null && targets.length > 0) {
        for (int i = 0; i < targets.length; i++) {
          DumpTarget element = targets[i];
          if (element != null) {
            // Adds the tag, the length prefix and the element's own size. The null test must match
            // writeTo's, or a buffer sized from this total would not fit the output.
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }
  }

  public static final class DumpTarget extends MessageNano {
    /**
     * A zero-length array shared by every caller. It is created lazily with double-checked locking
     * on the library's lock, and volatile makes the finished array visible to other threads.
     */
    private static volatile DumpTarget[] _emptyArray;
    public int type;
    public int pageId;
    public int gridX;
    public int gridY;
    public int containerType;
    public int itemType;
    public String packageName;
    public String component;
    public String itemId;
    public int spanX;
    public int spanY;
    public int userType;

    public static DumpTarget[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DumpTarget[0];
          }
        }
      }
      return _emptyArray;
    }
    public DumpTarget() {
      clear();
    }

    /**
     * These defaults are the values writeTo leaves out: 1 for both spans, and 0 or an empty string
     * for the rest.
     */
    public DumpTarget clear() {
      type = 0;
      pageId = 0;
      gridX = 0;
      gridY = 0;
      containerType = 0;
      itemType = 0;
      packageName = "";
      component = "";
      itemId = "";
      spanX = 1;
      spanY = 1;
      userType = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
                        throws CodedOutputByteBufferNano.OutOfSpaceException, UnsupportedEncodingException {
      // Fields are written in tag order from 1 to 12, each as a tag followed by its varint or
      // string bytes.
      if (type != 0) {
        output.writeInt32(1, type);
      }
      if (pageId != 0) {
        output.writeInt32(2, pageId);
      }
      if (gridX != 0) {
        output.writeInt32(3, gridX);
      }
      if (gridY != 0) {
        output.writeInt32(4, gridY);
      }
      if (containerType != 0) {
        output.writeInt32(5, containerType);
      }
      if (itemType != 0) {
        output.writeInt32(6, itemType);
      }
      // The string fields must not be null, because equals is called on them here and in
      // computeSerializedSize.
      if (!packageName.equals("")) {
        output.writeString(7, packageName);
      }
      if (!component.equals("")) {
        output.writeString(8, component);
      }
      if (!itemId.equals("")) {
        output.writeString(9, itemId);
      }
      // The spans are compared with 1, not 0, so a one-cell item writes nothing for tag 10, while
      // spanX = 2 writes tag 10 with value 2.
      if (spanX != 1) {
        output.writeInt32(10, spanX);
      }
      if (spanY != 1) {
        output.writeInt32(11, spanY);
      }
      if (userType != 0) {
        output.writeInt32(12, userType);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Every condition below must mirror the matching one in writeTo exactly.
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, type);
      }
      if (pageId != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, pageId);
      }
      if (gridX != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, gridX);
      }
      if (gridY != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, gridY);
      }
      if (containerType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, containerType);
      }
      if (itemType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, itemType);
      }
      if (!packageName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, packageName);
      }
      if (!component.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, component);
      }
      if (!itemId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, itemId);
      }
      if (spanX != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(10, spanX);
      }
      if (spanY != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(11, spanY);
      }
      if (userType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(12, userType);
      }
      return size;
    }
  }
}
