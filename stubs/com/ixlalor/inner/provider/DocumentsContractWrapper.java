// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.provider.DocumentsContractWrapper (not
// in android-all): calls the host's DocumentsContract. The document's path is the chain of document
// ids from its root, as the host's findDocumentPath gives it.
package com.ixlalor.inner.provider;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.DocumentsContract;

import java.io.FileNotFoundException;

public class DocumentsContractWrapper {
    public static String getPathDocument(ContentResolver contentResolver, Uri docUri) {
        try {
            DocumentsContract.Path path = DocumentsContract.findDocumentPath(contentResolver, docUri);
            return path == null ? null : String.join("/", path.getPath());
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static Bitmap getDocumentThumbnail(ContentResolver contentResolver, Uri docUri, Point size,
            CancellationSignal signal) throws FileNotFoundException {
        return DocumentsContract.getDocumentThumbnail(contentResolver, docUri, size, signal);
    }

    public static Uri createDocument(ContentResolver contentResolver, Uri parentUri, String mimeType,
            String displayName) throws FileNotFoundException {
        return DocumentsContract.createDocument(contentResolver, parentUri, mimeType, displayName);
    }

    public static boolean deleteDocument(ContentResolver contentResolver, Uri documentUri) throws FileNotFoundException {
        return DocumentsContract.deleteDocument(contentResolver, documentUri);
    }

    public static Uri renameDocument(ContentResolver contentResolver, Uri documentUri, String displayName)
            throws FileNotFoundException {
        return DocumentsContract.renameDocument(contentResolver, documentUri, displayName);
    }

    public static Uri setManageMode(Uri documentUri) {
        return DocumentsContract.setManageMode(documentUri);
    }
}
