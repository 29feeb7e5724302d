/*
 * Stand-in for the game's network buffer: a growable byte array, read back in the order it was
 * written.
 */
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {

    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public void writeInt(int value) {
        this.reserve(4);
        for (int shift = 24; shift >= 0; shift -= 8) {
            this.bytes[this.writerIndex++] = (byte) (value >>> shift);
        }
    }

    public int readInt() {
        this.checkReadable(4);
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (this.bytes[this.readerIndex++] & 0xFF);
        }
        return value;
    }

    /** UTF-8 bytes after their count. */
    public void writeUtf(String text) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        // The byte count goes out as a four-byte int here, whereas the game's buffer writes it as
        // a VarInt and limits the string length.
        this.writeInt(utf.length);
        this.reserve(utf.length);
        System.arraycopy(utf, 0, this.bytes, this.writerIndex, utf.length);
        this.writerIndex += utf.length;
    }

    public String readUtf() {
        int length = this.readInt();
        this.checkReadable(length);
        String text = new String(this.bytes, this.readerIndex, length, StandardCharsets.UTF_8);
        this.readerIndex += length;
        return text;
    }

    private void reserve(int count) {
        if (this.writerIndex + count > this.bytes.length) {
            this.bytes = Arrays.copyOf(this.bytes, Math.max(this.bytes.length * 2, this.writerIndex + count));
        }
    }

    private void checkReadable(int count) {
        if (count < 0 || this.readerIndex + count > this.writerIndex) {
            throw new IndexOutOfBoundsException("Cannot read " + count + " bytes, " + (this.writerIndex - this.readerIndex) + " left");
        }
    }

}
