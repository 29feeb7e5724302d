/*
 * Runs a scripted, tick-driven preview: it waits for the game to load, resizes the window, and
 * opens a title screen whose preview layout holds one decoration overlay built from environment
 * settings. It then replays timed inputs, captures screenshots and checks frame counts before
 * shutting down. Client tick events advance a Phase state machine, and render-post events count
 * frames while the run lasts. Captured images go to a single writer thread, tracked by
 * pendingWrites, and WRITE_SCREENSHOTS waits for that thread to drain. Every check logs a
 * "[CHECK]" PASS or FAIL line. fail raises a shared counter that finish reports after it undoes
 * the layout, seed override and menu-bar controller and unregisters the listeners.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay.preview;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;

import de.ixlevia.fancymenu.customization.background.backgrounds.MenuBackgrounds;
import de.ixlevia.fancymenu.customization.background.backgrounds.color.ColorMenuBackground;
import de.ixlevia.fancymenu.customization.decorationoverlay.AbstractDecorationOverlay;
import de.ixlevia.fancymenu.customization.decorationoverlay.AbstractDecorationOverlayBuilder;
import de.ixlevia.fancymenu.customization.decorationoverlay.DecorationOverlayPass;
import de.ixlevia.fancymenu.customization.decorationoverlay.DecorationOverlayRegistry;
import de.ixlevia.fancymenu.customization.decorationoverlay.PixelDecorationOverlay;
import de.ixlevia.fancymenu.customization.layer.ScreenCustomizationLayer;
import de.ixlevia.fancymenu.customization.layer.ScreenCustomizationLayerHandler;
import de.ixlevia.fancymenu.customization.layout.Layout;
import de.ixlevia.fancymenu.customization.layout.LayoutHandler;
import de.ixlevia.fancymenu.customization.overlay.CustomizationOverlay;
import de.ixlevia.fancymenu.customization.widget.WidgetMeta;
import de.ixlevia.fancymenu.events.screen.RenderScreenEvent;
import de.ixlevia.fancymenu.events.ticking.ClientTickEvent;
import de.ixlevia.fancymenu.mixin.mixins.common.client.AccessorMixinMouseHandler;
import de.ixlevia.fancymenu.util.Pair;
import de.ixlevia.fancymenu.util.ScreenUtils;
import de.ixlevia.fancymenu.util.event.acara.EventHandler;
import de.ixlevia.fancymenu.util.event.acara.EventListener;
import de.ixlevia.fancymenu.util.properties.Property;
import de.ixlevia.fancymenu.util.properties.PropertyContainer;
import de.ixlevia.fancymenu.util.properties.PropertyContainerSet;
import de.ixlevia.fancymenu.util.rendering.RenderFrameCounter;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelRandom;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelTextures;
import de.ixlevia.fancymenu.util.rendering.ui.widget.UniqueWidget;
import de.ixlevia.fancymenu.util.window.OffscreenTestClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Off-screen preview of a decoration overlay on the title screen: plays a scripted list of inputs,
 * writes screenshots at the configured times and checks how often the overlay updates and renders its passes.
 */
public final class DecorationOverlayPreview {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Converts tick counts to seconds and back. The timeouts below are tick counts; for example,
     * LOADING_TIMEOUT_TICKS is 180 * 20 = 3600 ticks.
     */
    private static final int TICKS_PER_SECOND = 20;
    private static final int LOADING_TIMEOUT_TICKS = 180 * TICKS_PER_SECOND;
    private static final int WINDOW_TIMEOUT_TICKS = 2 * TICKS_PER_SECOND;
    private static final int START_TIMEOUT_TICKS = 30 * TICKS_PER_SECOND;
    private static final int WRITE_TIMEOUT_TICKS = 30 * TICKS_PER_SECOND;
    /**
     * A pending click releases the button on its second tick and is judged on its fourth (2 *
     * CLICK_STEP_TICKS).
     */
    private static final int CLICK_STEP_TICKS = 2;

    /**
     * Null exactly when reading the settings threw. configError then holds that message, which is
     * reported as a failed check once the game has loaded.
     */
    @Nullable
    private final DecorationOverlayPreviewConfig config;
    @Nullable
    private final String configError;

    /**
     * One daemon thread, so screenshot files are written one at a time in submission order and the
     * thread doesn't keep the JVM alive.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FancyMenu Overlay Preview Writer");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Both counters are changed from the client thread and from the writer thread, hence atomics.
     * pendingWrites rises before a write is queued and falls in its finally block.
     */
    private final AtomicInteger pendingWrites = new AtomicInteger();
    private final AtomicInteger failures = new AtomicInteger();

    @NotNull
    private Phase phase = Phase.WAIT_FOR_GAME;
    /**
     * Reset to 0 by setPhase and raised at the start of every tick, so the first tick of a phase
     * sees 1. The phase timeouts compare against it.
     */
    private int phaseTicks = 0;
    /**
     * Ticks since RUN began; all input and screenshot times are measured from it.
     */
    private int runTicks = 0;
    /**
     * Indices into the screenshot and input lists. They only grow, so each entry fires once.
     */
    private int nextShot = 0;
    private int nextInput = 0;
    @Nullable
    private AbstractDecorationOverlay<?> overlay;
    @Nullable
    private Screen previewScreen;
    /**
     * Set from the press until the click is judged; while set, no further inputs fire.
     */
    @Nullable
    private PendingClick pendingClick;
    @Nullable
    private String menuBarControllerId;

    /**
     * Frame and pass counters; the start* values are baselines taken in startRun, so the final
     * checks compare only what happened during the run. lastCountedFrame starts at Long.MIN_VALUE
     * so it can't match a real frame number.
     */
    private long framesRendered = 0L;
    private long lastCountedFrame = Long.MIN_VALUE;
    private long startUpdates = 0L;
    private long startBackgroundPasses = 0L;
    private long startForegroundPasses = 0L;
    /**
     * Ticks of the run during which the preview screen was shown; the fps figure divides by this.
     */
    private int previewScreenTicks = 0;

    private DecorationOverlayPreview(@Nullable DecorationOverlayPreviewConfig config, @Nullable String configError) {
        this.config = config;
        this.configError = configError;
    }

    /** Bootstrap; a no-op when the overlay preview wasn't requested. */
    public static void startIfRequested() {
        // Without the request no listener is registered, so nothing else in this class ever runs.
        if (!DecorationOverlayPreviewConfig.isRequested(System::getenv)) return;
        if (!OffscreenTestClient.isEnabled()) {
            LOGGER.warn("[FANCYMENU] The decoration overlay preview only runs in off-screen test clients (see TESTING_GUIDELINES.md), so it got skipped.");
            return;
        }
        DecorationOverlayPreview preview;
        // A settings error doesn't abort here. The preview is still registered, carries the
        // message, and logs it through the normal check path once the game has loaded.
        try {
            preview = new DecorationOverlayPreview(DecorationOverlayPreviewConfig.read(System::getenv), null);
        } catch (IllegalArgumentException ex) {
            preview = new DecorationOverlayPreview(null, ex.getMessage());
        }
        LOGGER.info("[FANCYMENU] Decoration overlay preview is active.");
        // Registering the listeners is the only entry point; from here on ticks and renders drive
        // everything.
        EventHandler.INSTANCE.registerListenersOf(preview);
    }

    /**
     * Any exception counts as a failure. Before the write phase it jumps there so queued
     * screenshots still finish; otherwise it finishes directly, which returns at once if already
     * DONE.
     */
    @EventListener
    public void onClientTickPre(ClientTickEvent.Pre e) {
        try {
            this.tick();
        } catch (Exception ex) {
            LOGGER.error("[CHECK] overlay preview: FAIL the preview crashed", ex);
            this.failures.incrementAndGet();
            if ((this.phase != Phase.WRITE_SCREENSHOTS) && (this.phase != Phase.DONE)) {
                this.setPhase(Phase.WRITE_SCREENSHOTS);
            } else {
                this.finish();
            }
        }
    }

    @EventListener
    public void onRenderScreenPost(RenderScreenEvent.Post e) {
        // Frames are counted only in RUN and only while the preview screen is the one being
        // rendered.
        if ((this.phase != Phase.RUN) || (e.getScreen() != this.previewScreen)) return;
        /* count each rendered frame only once */
        long frame = RenderFrameCounter.getFrame();
        // startRun sets lastCountedFrame to the current frame, so the frame in progress when the
        // run starts is never counted.
        if (frame == this.lastCountedFrame) return;
        this.lastCountedFrame = frame;
        this.framesRendered++;
    }

    private void tick() {
        // Each case either returns to wait for another tick or moves to a later phase. Setup
        // failures jump straight to finish, skipping the remaining phases.
        Minecraft minecraft = Minecraft.m_91087_();
        this.phaseTicks++;
        switch (this.phase) {
            case WAIT_FOR_GAME -> {
                // Treated as still loading while m_91265_ returns something or no screen is open.
                // It waits up to 3600 ticks before giving up.
                boolean loading = (minecraft.m_91265_() != null) || (ScreenUtils.getScreen() == null);
                if (loading && (this.phaseTicks < LOADING_TIMEOUT_TICKS)) return;
                if (loading) {
                    this.fail("overlay preview setup", "the game didn't finish loading");
                    this.finish();
                    return;
                }
                // The settings error is reported only here, after loading, so it is logged like
                // every other check.
                if (this.config == null) {
                    this.fail("overlay preview setup", String.valueOf(this.configError));
                    this.finish();
                    return;
                }
                /* resize the window so the framebuffer gets the requested GUI size times the GUI scale */
                Window window = minecraft.m_91268_();
                // Converts framebuffer pixels to the units m_166447_ takes. For example, with
                // m_85441_ 1280 and m_85443_ 640 the density is 2, so a 320x180 GUI at scale 2
                // (640x360) becomes a request of 320x180. A zero m_85443_ falls back to 1 to avoid
                // dividing by zero.
                float density = (window.m_85443_() > 0) ? ((float) window.m_85441_() / window.m_85443_()) : 1.0F;
                int framebufferWidth = this.config.guiWidth() * this.config.guiScale();
                int framebufferHeight = this.config.guiHeight() * this.config.guiScale();
                window.m_166447_(Math.round(framebufferWidth / density), Math.round(framebufferHeight / density));
                this.setPhase(Phase.SIZE_WINDOW);
            }
            case SIZE_WINDOW -> {
                DecorationOverlayPreviewConfig config = this.requireConfig();
                Window window = minecraft.m_91268_();
                // Proceeds once the framebuffer matches or after WINDOW_TIMEOUT_TICKS (40 ticks)
                // regardless; a size that still doesn't match shows up as a failed "preview
                // screen" check in startRun.
                boolean sized = (window.m_85441_() == (config.guiWidth() * config.guiScale())) && (window.m_85442_() == (config.guiHeight() * config.guiScale()));
                if (!sized && (this.phaseTicks < WINDOW_TIMEOUT_TICKS)) return;
                // A false result means openPreview has already logged the failure.
                if (!this.openPreview(config)) {
                    this.finish();
                    return;
                }
                this.setPhase(Phase.WAIT_FOR_FIRST_FRAME);
            }
            case WAIT_FOR_FIRST_FRAME -> {
                AbstractDecorationOverlay<?> shown = this.overlay;
                // A foreground pass count above zero shows the overlay has rendered at least once,
                // so the run begins only after real rendering. It gives up after 600 ticks.
                if ((shown != null) && (shown._getPassCount(DecorationOverlayPass.FOREGROUND) > 0L)) {
                    this.startRun(minecraft, shown);
                } else if (this.phaseTicks >= START_TIMEOUT_TICKS) {
                    this.fail("overlay preview setup", "the overlay never rendered (screen: " + describeScreen(ScreenUtils.getScreen()) + ")");
                    this.finish();
                }
            }
            case RUN -> this.tickRun(minecraft);
            case WRITE_SCREENSHOTS -> {
                // Waits until the writer has drained or 600 ticks have passed. Writes still queued
                // then count as one failed check before finishing.
                if ((this.pendingWrites.get() > 0) && (this.phaseTicks < WRITE_TIMEOUT_TICKS)) return;
                if (this.pendingWrites.get() > 0) {
                    this.fail("screenshots", this.pendingWrites.get() + " screenshots didn't get written in time");
                }
                this.finish();
            }
            default -> {
            }
        }
    }

    /**
     * Returns false after logging a failure when the overlay type is unknown, the output folder
     * can't be created or a configured property can't be applied. On success it sets up the seed
     * override, preview layout and menu-bar controller, all of which finish undoes.
     */
    private boolean openPreview(@NotNull DecorationOverlayPreviewConfig config) {
        AbstractDecorationOverlayBuilder<?> builder = DecorationOverlayRegistry.getByIdentifier(config.overlayType());
        if (builder == null) {
            // Lists every registered identifier so the failure message shows the valid choices.
            List<String> known = DecorationOverlayRegistry.getAll().stream().map(AbstractDecorationOverlayBuilder::getIdentifier).toList();
            this.fail("overlay preview setup", "no overlay type '" + config.overlayType() + "', known types: " + known);
            return false;
        }
        try {
            Files.createDirectories(config.outputDirectory());
        } catch (Exception ex) {
            this.fail("overlay preview setup", "can't create the output folder " + config.outputDirectory() + ": " + ex.getMessage());
            return false;
        }

        /* fixed seed for the overlay's random values */
        PixelRandom.setSeedOverride(config.seed());
        AbstractDecorationOverlay<?> created = createOverlay(builder, config);
        // A configured property the overlay doesn't have, or whose value it can't read, fails the
        // setup instead of silently keeping the default.
        for (Map.Entry<String, String> configured : config.properties().entrySet()) {
            Property<?> property = created.getProperty(configured.getKey());
            PropertyContainer single = new PropertyContainer("decoration_overlay");
            single.putProperty(configured.getKey(), configured.getValue());
            if ((property == null) || !property.deserialize(single)) {
                this.fail("overlay preview setup", "the overlay can't take the property " + configured.getKey() + "=" + configured.getValue());
                return false;
            }
        }

        TitleScreen screen = new TitleScreen();
        Layout layout = Layout.buildForScreen(screen);
        // Forces the layout's scale to the configured GUI scale, which the window size chosen in
        // WAIT_FOR_GAME was computed for.
        layout.forcedScale = config.guiScale();
        // A solid color background is added only when one is configured; otherwise the layout
        // keeps its defaults.
        if (config.backgroundColor() != null) {
            ColorMenuBackground background = MenuBackgrounds.COLOR.buildDefaultInstance();
            background.color.set(config.backgroundColor());
            background.showBackground.set(true);
            layout.menuBackgrounds.add(background);
        }
        layout.decorationOverlays.add(Pair.of(builder, created));
        LayoutHandler.setPreviewLayout(layout);
        /* hide the customization menu bar during the preview */
        this.menuBarControllerId = CustomizationOverlay.registerOverlayVisibilityController(shown -> false);
        // The fields are filled before the screen opens, so render events for the new screen
        // already match previewScreen.
        this.overlay = created;
        this.previewScreen = screen;
        ScreenUtils.setScreen(screen);
        this.pass("overlay preview setup", "overlay=" + config.overlayType() + " layers=" + created.getLayers().getName() + " properties=" + config.properties());
        return true;
    }

    /**
     * Builds the overlay through the serialized form, so configured values are parsed like
     * properties of a saved layout. Defaults are serialized, visibility is forced on, the layers
     * and configured properties are written over them, and the result is deserialized back.
     */
    @NotNull
    private static AbstractDecorationOverlay<?> createOverlay(@NotNull AbstractDecorationOverlayBuilder<?> builder, @NotNull DecorationOverlayPreviewConfig config) {
        PropertyContainer serialized = builder._serialize(builder.buildDefaultInstance());
        serialized.setInvulnerableProperties(false);
        /* nothing shows on screen without this */
        serialized.putProperty("show_decoration_overlay", "true");
        // Layers are written only when configured, so the builder's default layers stay otherwise.
        if (config.layers() != null) serialized.putProperty("decoration_overlay_layers", config.layers());
        /* configured properties override the defaults */
        config.properties().forEach(serialized::putProperty);
        PropertyContainerSet set = new PropertyContainerSet("fancymenu_layout");
        set.putContainer(serialized);
        // The set holds exactly one container, so the first deserialized overlay is the one built
        // here.
        return builder._deserializeAll(set).get(0);
    }

    /**
     * Takes baseline counts so logFrameChecks measures only the run, resets the run counters, and
     * checks that the resulting GUI size matches the settings. A mismatch is logged as a failure
     * but the run still starts.
     */
    private void startRun(@NotNull Minecraft minecraft, @NotNull AbstractDecorationOverlay<?> shown) {
        this.startUpdates = shown._getUpdateCount();
        this.startBackgroundPasses = shown._getPassCount(DecorationOverlayPass.BACKGROUND);
        this.startForegroundPasses = shown._getPassCount(DecorationOverlayPass.FOREGROUND);
        this.framesRendered = 0L;
        this.lastCountedFrame = RenderFrameCounter.getFrame();
        this.previewScreenTicks = 0;
        this.runTicks = 0;

        Window window = minecraft.m_91268_();
        DecorationOverlayPreviewConfig config = this.requireConfig();
        String details = describeScreen(ScreenUtils.getScreen()) + " gui=" + window.m_85445_() + "x" + window.m_85446_() + " guiScale=" + window.m_85449_()
                + " framebuffer=" + window.m_85441_() + "x" + window.m_85442_();
        if ((window.m_85445_() == config.guiWidth()) && (window.m_85446_() == config.guiHeight())) {
            this.pass("preview screen", details);
        } else {
            this.fail("preview screen", details + ", but " + config.guiWidth() + "x" + config.guiHeight() + " GUI pixels were asked for");
        }
        this.setPhase(Phase.RUN);
    }

    private void tickRun(@NotNull Minecraft minecraft) {
        DecorationOverlayPreviewConfig config = this.requireConfig();
        this.runTicks++;
        if (ScreenUtils.getScreen() == this.previewScreen) this.previewScreenTicks++;
        // For example, 30 run ticks give 1.5 seconds.
        float elapsed = (float) this.runTicks / TICKS_PER_SECOND;

        /* a pending click holds back further inputs until it is settled */
        if (this.pendingClick != null) this.tickClick(minecraft);

        /* inputs fire in list order once their time is reached */
        List<DecorationOverlayPreviewConfig.Input> inputs = config.inputs();
        // The 0.0001 margin lets an input timed at, for example, 0.15 s fire on tick 3 even if
        // float rounding leaves elapsed a hair below. Several due inputs fire in one tick, but the
        // loop stops as soon as one of them leaves a click pending.
        while ((this.pendingClick == null) && (this.nextInput < inputs.size()) && (inputs.get(this.nextInput).seconds() <= (elapsed + 0.0001F))) {
            this.runInput(minecraft, inputs.get(this.nextInput++));
        }

        List<Float> shots = config.shotSeconds();
        // Screenshots aren't held back by a pending click. Shots due at the same time are all
        // taken in this tick, on the same framebuffer.
        while ((this.nextShot < shots.size()) && (shots.get(this.nextShot) <= (elapsed + 0.0001F))) {
            this.takeScreenshot(minecraft, config, shots.get(this.nextShot++));
        }

        // The run ends only when every shot and input has fired and no click is still waiting to
        // be judged.
        if ((this.nextShot >= shots.size()) && (this.nextInput >= inputs.size()) && (this.pendingClick == null)) {
            this.logFrameChecks();
            this.setPhase(Phase.WRITE_SCREENSHOTS);
        }
    }

    private void runInput(@NotNull Minecraft minecraft, @NotNull DecorationOverlayPreviewConfig.Input input) {
        switch (input.action()) {
            case MOVE -> {
                this.movePointer(minecraft, input.x(), input.y());
                LOGGER.info("[FANCYMENU] Overlay preview moved the pointer to {},{} at {}s.", input.x(), input.y(), input.seconds());
            }
            case CLICK -> this.pressAt(minecraft, input.x(), input.y(), "click at " + formatPosition(input.x(), input.y()), false);
            case CLICK_WIDGET -> {
                // The widget is searched on the current screen, which may no longer be the preview
                // screen after earlier clicks.
                AbstractWidget widget = findWidget(ScreenUtils.getScreen(), input.argument());
                if (widget == null) {
                    this.fail("click_widget " + input.argument(), "no widget with that identifier or label on " + describeScreen(ScreenUtils.getScreen()) + ", widgets: " + describeWidgets(ScreenUtils.getScreen()));
                    break;
                }
                // Aims at the widget's center; for example, f_93620_ 100 with m_5711_ 200 gives x
                // 200.
                float x = widget.f_93620_ + (widget.m_5711_() / 2.0F);
                float y = widget.f_93621_ + (widget.m_93694_() / 2.0F);
                // The true flag makes the check fail if the click leaves the screen unchanged.
                this.pressAt(minecraft, x, y, "click_widget " + input.argument(), true);
            }
            case TITLE -> {
                TitleScreen screen = new TitleScreen();
                // previewScreen follows the new screen, so frame counting and previewScreenTicks
                // keep working after the switch.
                this.previewScreen = screen;
                ScreenUtils.setScreen(screen);
                LOGGER.info("[FANCYMENU] Overlay preview opened the title screen again at {}s.", input.seconds());
            }
            case SET -> this.setProperty(input.argument());
            default -> {
            }
        }
    }

    /** Applies a "key=value" assignment to a property of the shown overlay. */
    private void setProperty(@NotNull String assignment) {
        // Splits at the first '=' and trims both sides, so "speed = 2" sets key "speed" to "2".
        String key = assignment.substring(0, assignment.indexOf('=')).trim();
        String value = assignment.substring(assignment.indexOf('=') + 1).trim();
        AbstractDecorationOverlay<?> shown = this.overlay;
        Property<?> property = (shown != null) ? shown.getProperty(key) : null;
        if (property == null) {
            this.fail("set " + assignment, "the overlay has no property '" + key + "'");
            return;
        }
        // The value goes through a fresh container so the property parses it the same way it
        // parses saved values.
        PropertyContainer serialized = new PropertyContainer("decoration_overlay");
        serialized.putProperty(key, value);
        if (!property.deserialize(serialized)) {
            this.fail("set " + assignment, "the overlay can't read '" + value + "' as " + key + ", which stays " + property.get());
            return;
        }
        this.pass("set " + assignment, key + " is " + property.get());
    }

    /**
     * Maps GUI coordinates to the pointer coordinates the mouse handler receives. For example,
     * with m_85443_ 640 and m_85445_ 320, guiX 10 becomes (10 + 0.5) * 640 / 320 = 21.
     */
    private void movePointer(@NotNull Minecraft minecraft, float guiX, float guiY) {
        Window window = minecraft.m_91268_();
        /* + 0.5: aim at the middle of the GUI pixel */
        double x = (guiX + 0.5D) * window.m_85443_() / window.m_85445_();
        double y = (guiY + 0.5D) * window.m_85444_() / window.m_85446_();
        AccessorMixinMouseHandler mouse = (AccessorMixinMouseHandler) minecraft.f_91067_;
        mouse.invoke_onMove_FancyMenu(window.m_85439_(), x, y);
        mouse.invoke_onMove_FancyMenu(window.m_85439_(), x, y);
    }

    /**
     * Moves the pointer, notes the widget under it, and sends a left-button press; the release and
     * the verdict come later in tickClick.
     */
    private void pressAt(@NotNull Minecraft minecraft, float guiX, float guiY, @NotNull String checkName, boolean expectScreenChange) {
        this.movePointer(minecraft, guiX, guiY);
        Screen screen = ScreenUtils.getScreen();
        /* + 0.5: see above */
        AbstractWidget target = findWidgetAt(screen, guiX + 0.5, guiY + 0.5);
        // The screen and widget label are captured before anything can react to the press, so
        // tickClick can compare against the state before the click.
        String label = (target != null) ? target.m_6035_().getString() : null;
        /* left mouse down */
        ((AccessorMixinMouseHandler) minecraft.f_91067_).invoke_onPress_FancyMenu(minecraft.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        this.pendingClick = new PendingClick(checkName, screen, label, expectScreenChange);
    }

    /**
     * The first call comes on the tick after the press, because tickRun runs this before firing
     * inputs. The button is released two ticks after the press and the result is judged four ticks
     * after it.
     */
    private void tickClick(@NotNull Minecraft minecraft) {
        PendingClick click = this.pendingClick;
        if (click == null) return;
        click.ticks++;
        if (click.ticks == CLICK_STEP_TICKS) {
            /* left mouse up */
            ((AccessorMixinMouseHandler) minecraft.f_91067_).invoke_onPress_FancyMenu(minecraft.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
            return;
        }
        if (click.ticks < (CLICK_STEP_TICKS * 2)) return;
        this.pendingClick = null;
        Screen after = ScreenUtils.getScreen();
        String widget = (click.widgetLabel != null) ? "'" + click.widgetLabel + "'" : "no widget";
        String result = (after != click.screenBefore) ? ("opened " + describeScreen(after)) : ("the screen stayed " + describeScreen(after));
        // Only a click that expects a screen change can fail; a plain click always passes and just
        // reports what happened.
        if (click.expectScreenChange && (after == click.screenBefore)) {
            this.fail(click.name, widget + " under the pointer, but " + result + ", so the click didn't reach it (or it doesn't open a screen)");
        } else {
            this.pass(click.name, widget + " under the pointer, " + result);
        }
    }

    /**
     * Example: guiScale 2 with a 640x480 framebuffer gives factor 2 and a 320x240 file. A
     * fractional guiScale, full-resolution shots, or a framebuffer 641 pixels wide all give factor
     * 1.
     */
    private void takeScreenshot(@NotNull Minecraft minecraft, @NotNull DecorationOverlayPreviewConfig config, float seconds) {
        /* downscale by a whole GUI scale unless full resolution shots were asked for */
        RenderTarget target = minecraft.m_91385_();
        double guiScale = minecraft.m_91268_().m_85449_();
        int factor = ((!config.fullResolutionShots()) && (guiScale == Math.rint(guiScale))) ? (int) guiScale : 1;
        /* only downscale when the framebuffer size divides evenly */
        if ((factor < 1) || ((target.f_83915_ % factor) != 0) || ((target.f_83916_ % factor) != 0)) factor = 1;

        String checkName = String.format(Locale.ROOT, "screenshot %.2fs", seconds);
        // Seconds are zero-padded to six characters with two decimals so files sort by time; for
        // example, prefix "shot" at 1.5 s gives "shot_001.50s.png".
        Path file = config.outputDirectory().resolve(String.format(Locale.ROOT, "%s_%06.2fs.png", config.namePrefix(), seconds));
        AbstractDecorationOverlay<?> shown = this.overlay;
        String quads = (shown instanceof PixelDecorationOverlay<?> pixelOverlay) ? (" quads/frame=" + pixelOverlay.getLastFrameQuadCount()) : "";
        String details = " " + (target.f_83915_ / factor) + "x" + (target.f_83916_ / factor) + " screen=" + describeScreen(ScreenUtils.getScreen()) + quads
                + " textures=" + PixelTextures.getLiveTextureCount();

        // Counted before the task is queued, so the write phase can never see zero while a write
        // is still pending.
        this.pendingWrites.incrementAndGet();
        /* grab the framebuffer now, write it on the writer thread */
        NativeImage image = Screenshot.m_92279_(target);
        // Copied into an effectively final local for the lambda.
        int downscaleFactor = factor;
        this.writer.execute(() -> this.writeScreenshot(image, downscaleFactor, file, checkName, details));
    }

    /**
     * Runs on the writer thread. The try-with-resources closes both images (a null scaled image is
     * simply skipped), and the finally block always releases the pending count, even when the
     * write throws.
     */
    private void writeScreenshot(@NotNull NativeImage image, int downscaleFactor, @NotNull Path file, @NotNull String checkName, @NotNull String details) {
        try {
            try (image; NativeImage scaled = downscale(image, downscaleFactor)) {
                (scaled != null ? scaled : image).m_85066_(file);
                this.pass(checkName, file + details);
            }
        } catch (Exception ex) {
            this.fail(checkName, "can't write " + file + ": " + ex.getMessage());
        } finally {
            this.pendingWrites.decrementAndGet();
        }
    }

    /**
     * Both checks allow a difference of one between the compared counts. fps divides frames by
     * preview-screen time; for example, 200 frames over 100 ticks (5 s) gives 40.0.
     */
    private void logFrameChecks() {
        AbstractDecorationOverlay<?> shown = this.overlay;
        if (shown == null) return;
        long updates = shown._getUpdateCount() - this.startUpdates;
        long backgroundPasses = shown._getPassCount(DecorationOverlayPass.BACKGROUND) - this.startBackgroundPasses;
        long foregroundPasses = shown._getPassCount(DecorationOverlayPass.FOREGROUND) - this.startForegroundPasses;
        // Uses only the ticks the preview screen was shown, matching framesRendered, which also
        // counts only that screen.
        float seconds = (float) this.previewScreenTicks / TICKS_PER_SECOND;
        String counts = "updates=" + updates + " frames=" + this.framesRendered + " backgroundPasses=" + backgroundPasses + " foregroundPasses=" + foregroundPasses
                + String.format(Locale.ROOT, " fps=%.1f", (seconds > 0.0F) ? (this.framesRendered / seconds) : 0.0F);

        if (Math.abs(updates - this.framesRendered) <= 1L) this.pass("update once per frame", counts);
        else this.fail("update once per frame", counts);

        if (Math.abs(backgroundPasses - foregroundPasses) <= 1L) this.pass("background and foreground pass per frame", counts);
        else this.fail("background and foreground pass per frame", counts);
    }

    /**
     * Runs at most once because of the DONE guard. shutdown still lets already queued screenshot
     * tasks run but accepts no new ones. The summary counts every failed check, including
     * writer-thread failures logged so far.
     */
    private void finish() {
        if (this.phase == Phase.DONE) return;
        this.phase = Phase.DONE;
        LayoutHandler.setPreviewLayout(null);
        PixelRandom.setSeedOverride(null);
        if (this.menuBarControllerId != null) {
            CustomizationOverlay.unregisterOverlayVisibilityController(this.menuBarControllerId);
        }
        this.writer.shutdown();
        EventHandler.INSTANCE.unregisterListenersOf(this);
        int failed = this.failures.get();
        if (failed == 0) LOGGER.info("[CHECK] overlay preview finished: PASS");
        else LOGGER.info("[CHECK] overlay preview finished: FAIL {} failed checks", failed);
        Minecraft.m_91087_().m_91395_();
    }

    /**
     * Every phase change restarts the phase's tick count, so each timeout is measured from
     * entering its own phase.
     */
    private void setPhase(@NotNull Phase phase) {
        this.phase = phase;
        this.phaseTicks = 0;
    }

    /**
     * The phases after WAIT_FOR_GAME are only reached with settings present. If this throws
     * anyway, onClientTickPre turns it into a failure.
     */
    @NotNull
    private DecorationOverlayPreviewConfig requireConfig() {
        if (this.config == null) throw new IllegalStateException("The preview has no settings");
        return this.config;
    }

    private void pass(@NotNull String name, @NotNull String details) {
        LOGGER.info("[CHECK] {}: PASS {}", name, details);
    }

    /**
     * Callable from both threads, since the counter is atomic. Every call adds to the total
     * reported by finish.
     */
    private void fail(@NotNull String name, @NotNull String details) {
        this.failures.incrementAndGet();
        LOGGER.info("[CHECK] {}: FAIL {}", name, details);
    }

    /** Box-filter downscale; null when no reduction is wanted (factor 1 or less). */
    @Nullable
    private static NativeImage downscale(@NotNull NativeImage image, int factor) {
        // Example: factor 2 averages each 2x2 block. Red values 255, 255, 0 and 0 sum to 510, and
        // 510 / 4 = 127, since integer division truncates. Alpha is ignored and the output is
        // always opaque.
        if (factor <= 1) return null;
        // Truncates any remainder; takeScreenshot only passes factors that divide the framebuffer
        // evenly.
        int width = image.m_84982_() / factor;
        int height = image.m_85084_() / factor;
        NativeImage scaled = new NativeImage(width, height, false);
        int samples = factor * factor;
        /* pixels are ABGR; average each color channel and write the result fully opaque */
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0;
                for (int sy = 0; sy < factor; sy++) {
                    for (int sx = 0; sx < factor; sx++) {
                        int abgr = image.m_84985_(x * factor + sx, y * factor + sy);
                        r += abgr & 0xFF;
                        g += (abgr >> 8) & 0xFF;
                        b += (abgr >> 16) & 0xFF;
                    }
                }
                scaled.m_84988_(x, y, 0xFF000000 | ((b / samples) << 16) | ((g / samples) << 8) | (r / samples));
            }
        }
        return scaled;
    }

    @Nullable
    private static AbstractWidget findWidget(@Nullable Screen screen, @NotNull String identifierOrLabel) {
        if (screen == null) return null;
        ScreenCustomizationLayer layer = ScreenCustomizationLayerHandler.getLayerOfScreen(screen);
        if (layer != null) {
            for (WidgetMeta meta : layer.cachedScreenWidgetMetas) {
                if (identifierOrLabel.equals(meta.getIdentifier()) && meta.getWidget().f_93624_) return meta.getWidget();
            }
        }
        for (GuiEventListener child : screen.m_6702_()) {
            if (!(child instanceof AbstractWidget widget) || !widget.f_93624_) continue;
            String identifier = (widget instanceof UniqueWidget unique) ? unique.getWidgetIdentifierFancyMenu() : null;
            if (identifierOrLabel.equals(identifier) || identifierOrLabel.equalsIgnoreCase(widget.m_6035_().getString())) return widget;
        }
        return null;
    }

    @NotNull
    private static List<String> describeWidgets(@Nullable Screen screen) {
        List<String> widgets = new ArrayList<>();
        if (screen == null) return widgets;
        ScreenCustomizationLayer layer = ScreenCustomizationLayerHandler.getLayerOfScreen(screen);
        if (layer != null) {
            for (WidgetMeta meta : layer.cachedScreenWidgetMetas) widgets.add(meta.getIdentifier() + " '" + meta.getWidget().m_6035_().getString() + "'");
        }
        return widgets;
    }

    @Nullable
    private static AbstractWidget findWidgetAt(@Nullable Screen screen, double x, double y) {
        if (screen == null) return null;
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget widget && widget.f_93624_ && widget.f_93623_ && widget.m_5953_(x, y)) return widget;
        }
        return null;
    }

    @NotNull
    private static String describeScreen(@Nullable Screen screen) {
        return (screen != null) ? screen.getClass().getSimpleName() : "no screen";
    }

    @NotNull
    private static String formatPosition(float x, float y) {
        return String.format(Locale.ROOT, "%.0f,%.0f", x, y);
    }

    /**
     * Phases only move forward. DONE is terminal and is entered only through finish.
     */
    private enum Phase {
        WAIT_FOR_GAME, SIZE_WINDOW, WAIT_FOR_FIRST_FRAME, RUN, WRITE_SCREENSHOTS, DONE
    }

    /**
     * A snapshot taken at the press. ticks is advanced only by tickClick, which judges the click
     * against screenBefore.
     */
    private static final class PendingClick {
        @NotNull
        private final String name;
        @Nullable
        private final Screen screenBefore;
        @Nullable
        private final String widgetLabel;
        private final boolean expectScreenChange;
        private int ticks = 0;

        private PendingClick(@NotNull String name, @Nullable Screen screenBefore, @Nullable String widgetLabel, boolean expectScreenChange) {
            this.name = name;
            this.screenBefore = screenBefore;
            this.widgetLabel = widgetLabel;
            this.expectScreenChange = expectScreenChange;
        }
    }
}
