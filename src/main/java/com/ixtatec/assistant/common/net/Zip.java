/*
 * Compresses and decompresses byte arrays in the zlib (deflate) format through in-memory streams,
 * and includes a main that runs four round-trip checks and prints their results. Both public
 * methods return null for null or empty input, and also return null after printing the stack trace
 * when an IOException occurs, so callers must be ready for null.
 */
package com.ixtatec.assistant.common.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * 数据压缩解压
 */

public class Zip {


    /**
     * Deflates the whole input in one write; an empty array is not compressed but yields null.
     */
    public static byte[] zipBytes(byte[] input) {
        byte[] output = null;
        try {
            if (input == null || input.length == 0) {
                return output;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DeflaterOutputStream dos = new DeflaterOutputStream(bos);
            dos.write(input);
            // Closing the deflater stream finishes the deflate data and writes its trailer into
            // bos, so toByteArray has to come after dos.close or the output would be truncated.
            bos.close();
            dos.close();
            output = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }

    public static byte[] unzipBytes(byte[] input) {
        byte[] output = null;

        try {
            if (input == null || input.length == 0) {
                return output;
            }

            // Reads the inflated data in chunks of 1024 bytes until read reports end of stream
            // with -1.
            InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(input));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length;
            while ((length = iis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }

            iis.close();
            bos.close();
            output = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }


    /**
     * Despite the name, fills the array deterministically: (i*777)%333 equals (111*i)%333, so it
     * repeats 0, 111, 222; cast to byte, 222 becomes -34. The repetition makes the data very
     * compressible.
     */
    private static void generateRandomInput(byte[] in) {
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) ((i * 777) % 333);
        }
    }

    /**
     * Returns true only when the lengths match and every byte matches.
     */
    private static boolean compareResult(byte[] in, byte[] out) {
        if (in.length != out.length) {
            return false;
        }

        for (int i = 0; i < in.length; i++) {
            if (in[i] != out[i]) {
                return false;
            }
        }

        return true;
    }


    /**
     * UTF-8 string test
     */
    private static void stringTest() throws IOException {
        String test1 = "blahblahblahblahblahblahblahblahblahblahblahblahblahblahblah";

        byte[] in = test1.getBytes("UTF-8");
        byte[] out = zipBytes(in);
        byte[] oo = unzipBytes(out);

        String test2 = new String(oo, 0, oo.length, "UTF-8");

        System.out.println("string Test, result: " + test2.equals(test1) + ", length diff: " +
                Integer.toString(in.length) + " .vs. " + Integer.toString(out.length));
    }

    /**
     * Raw bytes test
     */
    private static void bytesTest() throws IOException {
        // Uses a 1 MiB buffer.
        byte[] input = new byte[1024 * 1024 * 1];
        generateRandomInput(input);

        byte[] out = zipBytes(input);
        byte[] oo = unzipBytes(out);

        System.out.println("bytes Test, result: " + compareResult(input, oo) + ", length diff: " +
                Integer.toString(input.length) + " .vs. " + Integer.toString(out.length));
    }


    /**
     * Empty string test
     */
    private static void emptyTest() throws IOException {
        String test1 = "";

        // Empty input makes zipBytes return null, and unzipBytes(null) returns null, so true means
        // that path held.
        byte[] in = test1.getBytes();
        byte[] out = zipBytes(in);
        byte[] oo = unzipBytes(out);

        System.out.println("empty Test, result: " + (oo == null));
    }


    /**
     * Null test
     */
    private static void nullTest() throws IOException {
        byte[] in = null;
        byte[] out = zipBytes(in);
        byte[] oo = unzipBytes(out);

        System.out.println("null Test, result: " + (oo == null));
    }


    /**
     * An IOException thrown by one test skips all of the tests after it.
     */
    public static void main(String[] argv) {
        try {
            stringTest();
            bytesTest();
            emptyTest();
            nullTest();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
