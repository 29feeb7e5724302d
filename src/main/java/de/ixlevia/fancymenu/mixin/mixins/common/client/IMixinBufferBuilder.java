/*
 * Accessors the mod's mixin adds to the game's BufferBuilder.
 */
package de.ixlevia.fancymenu.mixin.mixins.common.client;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexFormat;

public interface IMixinBufferBuilder {

    /** The number of vertices written so far. */
    int get_vertices_FancyMenu();

    VertexFormat.Mode get_mode_FancyMenu();

    /** The bytes per vertex. */
    int get_vertexSize_FancyMenu();

    /** The memory the vertices are written to. */
    ByteBufferBuilder get_buffer_FancyMenu();

    VertexFormat get_format_FancyMenu();

    void set_vertices_FancyMenu(int vertices);

    /** The address of the last written vertex, or -1 when there is none. */
    void set_vertexPointer_FancyMenu(long vertexPointer);

    /** The elements still expected for the last vertex. */
    void set_elementsToFill_FancyMenu(int elementsToFill);

}
