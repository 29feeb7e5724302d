/*
 * Stand-in for the game client: holds the game directory, window, main render target, options,
 * font, sound engine, mouse and keyboard handlers, current screen and loaded world, and runs the
 * client loop of 20 ticks a second with one rendered frame after each tick.
 * Nothing is shown; the mod is called where its mixins would inject, through ClientHooks.
 */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import de.ixlevia.fancymenu.mixin.mixins.common.client.ClientHooks;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundEngine;

import org.jetbrains.annotations.Nullable;

public class Minecraft {

    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    private static final long NANOS_PER_TICK = 50_000_000L;

    private static Minecraft instance;

    public final File gameDirectory;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private final TextureManager textureManager = new TextureManager();
    private final SoundEngine soundEngine = new SoundEngine();
    public final MouseHandler f_91067_ = new MouseHandler(this);
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    private final Window window;
    private final RenderTarget mainRenderTarget;
    /** The loaded world; null while none is loaded. */
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    /** The loading overlay, shown until the client loop starts. */
    @Nullable
    private Overlay overlay = new Overlay();
    private volatile boolean running = true;

    public Minecraft(File gameDirectory, int width, int height) {
        instance = this;
        RenderSystem.initRenderThread();
        this.gameDirectory = gameDirectory;
        this.window = new Window(width, height);
        this.mainRenderTarget = new RenderTarget(width, height);
        this.m_5741_();
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public static Minecraft getInstance() {
        return m_91087_();
    }

    public Window m_91268_() {
        return this.window;
    }

    public Window getWindow() {
        return this.m_91268_();
    }

    public TextureManager getTextureManager() {
        return this.textureManager;
    }

    @Nullable
    public Overlay m_91265_() {
        return this.overlay;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, this.window.m_85445_(), this.window.m_85446_());
    }

    /** The main framebuffer, sized like the window. */
    public RenderTarget m_91385_() {
        return this.mainRenderTarget;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public void disconnect() {
        this.level = null;
    }

    /**
     * Resizes the main render target to the window, applies the GUI scale of the options and
     * re-inits the current screen at the new GUI size.
     */
    public void m_5741_() {
        this.mainRenderTarget.m_83941_(this.window.getWidth(), this.window.getHeight(), f_91002_);
        this.window.setGuiScale(this.window.calculateScale(this.f_91066_.m_231928_().get()));
        if (this.screen != null) this.screen.init(this, this.window.m_85445_(), this.window.m_85446_());
    }

    /** Stops the client loop. */
    public void m_91395_() {
        this.running = false;
    }

    public void run() {
        this.overlay = null;
        long nextTick = System.nanoTime();
        while (this.running) {
            this.tick();
            this.runFrame();
            nextTick += NANOS_PER_TICK;
            long wait = nextTick - System.nanoTime();
            if (wait > 0L) LockSupport.parkNanos(wait);
        }
    }

    public void tick() {
        ClientHooks.onClientTickStart();
        ClientHooks.onClientTickEnd();
    }

    public void runFrame() {
        ClientHooks.onFrameStart();
        Screen current = this.screen;
        if (current == null) return;
        GuiGraphics graphics = new GuiGraphics();
        int mouseX = (int) this.f_91067_.guiX();
        int mouseY = (int) this.f_91067_.guiY();
        ClientHooks.onRenderScreenPre(current, graphics);
        current.render(graphics, mouseX, mouseY, 0.0F);
        ClientHooks.onRenderScreenPost(current, graphics, mouseX, mouseY, 0.0F);
        graphics.flush();
    }

}
