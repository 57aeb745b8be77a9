/*
 * Exposes six DocumentsContract operations through one dispatch pattern repeated in each method:
 * path lookup, thumbnail, create, delete, rename and manage mode. On Q and later with wrapper
 * support the call goes to DocumentsContractWrapper. On Q and later without it, or on exactly O or
 * P, the static DocumentsContract method of the same name is found by name and parameter types and
 * invoked with a null receiver. Any other SDK level throws OPRuntimeException. The wrapper check
 * here takes no version argument, and no method in this class has its own try/catch.
 */
package com.ixlalor.compat.provider;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.DocumentsContract;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.provider.DocumentsContractWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.io.FileNotFoundException;

public class DocumentsContractNative {

    /**
     * Only levels 26, 28 and 29 and above match a branch, so level 27 and levels below 26 fall
     * through to the throw; this holds for every method below.
     */
    public static String getPathDocument(ContentResolver contentResolver, Uri docUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return DocumentsContractWrapper.getPathDocument(contentResolver, docUri);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // findMethod matches by name plus the exact parameter-type list, so these classes must
            // mirror the platform signature; the Object result is then cast to String.
            return (String) MethodReflection.invokeMethod(
                    MethodReflection.findMethod(DocumentsContract.class, "getPathDocument",
                            ContentResolver.class, Uri.class), null, contentResolver, docUri);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * size and cancellationSignal are forwarded unchanged on both paths; the reflective result is
     * cast to Bitmap.
     */
    public static Bitmap getDocumentThumbnail(ContentResolver contentResolver, Uri docUri, Point size, CancellationSignal cancellationSignal) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return DocumentsContractWrapper.getDocumentThumbnail(contentResolver, docUri, size, cancellationSignal);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return (Bitmap) MethodReflection.invokeMethod(
                    MethodReflection.findMethod(DocumentsContract.class, "getDocumentThumbnail",
                            ContentResolver.class, Uri.class, Point.class, CancellationSignal.class),
                    null, contentResolver, docUri, size, cancellationSignal);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * uri is the parent document handed to the platform createDocument, and the new document's Uri
     * is returned exactly as the chosen path produced it.
     */
    public static Uri createDocument(ContentResolver contentResolver, Uri uri, String mimeType, String displayName) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return DocumentsContractWrapper.createDocument(contentResolver, uri, mimeType, displayName);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return (Uri) MethodReflection.invokeMethod(
                    MethodReflection.findMethod(DocumentsContract.class, "createDocument",
                            ContentResolver.class, Uri.class, String.class, String.class),
                    null, contentResolver, uri, mimeType, displayName);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static boolean deleteDocument(ContentResolver contentResolver, Uri documentUri) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return DocumentsContractWrapper.deleteDocument(contentResolver, documentUri);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The Object result is cast straight to primitive boolean, which unboxes it, so the
            // reflective call has to yield a Boolean.
            return (boolean) MethodReflection.invokeMethod(
                    MethodReflection.findMethod(DocumentsContract.class, "deleteDocument",
                            ContentResolver.class, Uri.class),
                    null, contentResolver, documentUri);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Returns whatever Uri the rename call yields on either path, cast from Object on the
     * reflective one.
     */
    public static Uri renameDocument(ContentResolver contentResolver, Uri documentUri, String displayName) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return DocumentsContractWrapper.renameDocument(contentResolver, documentUri, displayName);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return (Uri) MethodReflection.invokeMethod(
                    MethodReflection.findMethod(DocumentsContract.class, "renameDocument",
                            ContentResolver.class, Uri.class, String.class),
                    null, contentResolver, documentUri, displayName);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Takes only the document URI, so both paths pass a single argument and no ContentResolver is
     * involved.
     */
    public static Uri setManageMode(Uri documentUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return DocumentsContractWrapper.setManageMode(documentUri);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return (Uri) MethodReflection.invokeMethod(
                    MethodReflection.findMethod(DocumentsContract.class, "setManageMode", Uri.class), null, documentUri);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
