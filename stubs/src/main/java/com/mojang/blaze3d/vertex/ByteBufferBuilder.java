/*
 * Stand-in for the game's growing byte buffer: real off-heap memory, written from the front.
 */
package com.mojang.blaze3d.vertex;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinByteBufferBuilder;

import org.lwjgl.system.MemoryUtil;

public class ByteBufferBuilder implements IMixinByteBufferBuilder, AutoCloseable {

    private long pointer;
    private int capacity;
    private int writeOffset;

    public ByteBufferBuilder(int capacity) {
        this.pointer = MemoryUtil.nmemAlloc(capacity);
        this.capacity = capacity;
        if (this.pointer == 0L) throw new IllegalStateException("Can't allocate " + capacity + " bytes");
    }

    /** Reserves the bytes at the write offset, growing the memory if needed, and returns their address. */
    public long reserve(int bytes) {
        if (this.writeOffset + bytes > this.capacity) {
            int grown = Math.max(this.capacity * 2, this.writeOffset + bytes);
            long moved = MemoryUtil.nmemRealloc(this.pointer, grown);
            if (moved == 0L) throw new IllegalStateException("Can't grow to " + grown + " bytes");
            this.pointer = moved;
            this.capacity = grown;
        }
        long start = this.pointer + this.writeOffset;
        this.writeOffset += bytes;
        return start;
    }

    @Override
    public int get_writeOffset_FancyMenu() {
        return this.writeOffset;
    }

    @Override
    public long get_pointer_FancyMenu() {
        return this.pointer;
    }

    @Override
    public void set_writeOffset_FancyMenu(int writeOffset) {
        this.writeOffset = writeOffset;
    }

    @Override
    public void close() {
        if (this.pointer == 0L) return;
        MemoryUtil.nmemFree(this.pointer);
        this.pointer = 0L;
    }

}
