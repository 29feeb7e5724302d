package de.ixlevia.fancymenu.events.ticking;

/**
 * Posted on the client thread at the start ({@link Pre}) and the end ({@link Post}) of every client tick.
 */
public class ClientTickEvent {

    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }

}
