/*
 * Round-trips an object through text. serialize writes it with Java serialization and
 * Base64-encodes the bytes, and deSerialization reverses both steps. The result suits a string
 * store such as SpUtils.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.util.Base64;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores a Serializable object as text (Base64 of its Java serialization) and reads it back.
 */
public class SerializableUtil {

    public static String serialize(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            // NO_WRAP keeps the text on one line, and decoding must use the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A part of the object that cannot be serialized fails here as an
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Null when the text is null or holds no readable object.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deSerialization(String str) {
        if (str == null) {
            return null;
        }
        try {
            // Text that is not Base64 throws IllegalArgumentException from decode, which the catch
            // below turns into null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LogWD.writeMsg(e);
            return null;
        }
    }
}
