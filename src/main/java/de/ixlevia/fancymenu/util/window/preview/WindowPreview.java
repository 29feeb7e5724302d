/*
 * Runs a scripted GUI check inside a client tick loop. It waits for the game to load, resizes the
 * window, opens the configured target window over a title screen, replays timed mouse and keyboard
 * inputs, captures screenshots at the configured seconds, then waits for the files and closes the
 * game. Every tick enters through onClientTickPre and tick, which dispatches on phase; setPhase
 * clears phaseTicks, so each timeout counts from the entry into its phase. Inputs become a queue
 * of Steps released tick by tick, while screenshots are encoded on a single writer thread tracked
 * by pendingWrites. The shared failures counter decides the final verdict in finish.
 */
package de.ixlevia.fancymenu.util.window.preview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;

import de.ixlevia.fancymenu.customization.action.Action;
import de.ixlevia.fancymenu.customization.action.ActionInstance;
import de.ixlevia.fancymenu.customization.action.ActionRegistry;
import de.ixlevia.fancymenu.customization.overlay.CustomizationOverlay;
import de.ixlevia.fancymenu.customization.requirement.Requirement;
import de.ixlevia.fancymenu.customization.requirement.RequirementRegistry;
import de.ixlevia.fancymenu.customization.requirement.internal.RequirementContainer;
import de.ixlevia.fancymenu.customization.requirement.internal.RequirementInstance;
import de.ixlevia.fancymenu.customization.variables.ManageVariablesWindowBody;
import de.ixlevia.fancymenu.customization.variables.UserVariableSnapshot;
import de.ixlevia.fancymenu.customization.variables.VariableHandler;
import de.ixlevia.fancymenu.customization.variables.VariableLists;
import de.ixlevia.fancymenu.events.ticking.ClientTickEvent;
import de.ixlevia.fancymenu.mixin.mixins.common.client.AccessorMixinMouseHandler;
import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinKeyboardHandler;
import de.ixlevia.fancymenu.util.ScreenUtils;
import de.ixlevia.fancymenu.util.event.acara.EventHandler;
import de.ixlevia.fancymenu.util.event.acara.EventListener;
import de.ixlevia.fancymenu.util.input.InputUtils;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindow;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowHandler;
import de.ixlevia.fancymenu.util.window.OffscreenTestClient;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Opens a FancyMenu window in a real client, sends input into it and writes screenshots, so a GUI
 * window can be inspected in a running game. The result is a PASS or FAIL line per check, the game
 * closes when everything is written (success or not).
 *
 * <p>It runs in off-screen test clients only (see TESTING_GUIDELINES.md), so a leaked
 * environment variable can't record a player's screen.
 */
public final class WindowPreview {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final int TICKS_PER_SECOND = 20;
    /**
     * Timeouts are in ticks and measured from the start of their phase; at 20 ticks per second
     * this one is 3600 ticks.
     */
    private static final int LOADING_TIMEOUT_TICKS = 180 * TICKS_PER_SECOND;
    /**
     * 40 ticks to wait for the resized window before the run goes on anyway.
     */
    private static final int WINDOW_TIMEOUT_TICKS = 2 * TICKS_PER_SECOND;
    /**
     * 200 ticks for a window to appear after the target was opened.
     */
    private static final int OPEN_TIMEOUT_TICKS = 10 * TICKS_PER_SECOND;
    /**
     * 600 ticks for queued screenshot files before the run reports them as not written.
     */
    private static final int WRITE_TIMEOUT_TICKS = 30 * TICKS_PER_SECOND;
    /** Number of move steps a drag renders on its way to the target. */
    private static final int DRAG_MOVE_STEPS = 10;

    /**
     * Null exactly when reading the settings threw, in which case configError holds the message
     * that the FAIL line reports.
     */
    @Nullable
    private final WindowPreviewConfig config;
    @Nullable
    private final String configError;
    /**
     * One thread writes the files in the order they were queued. It is a daemon so it doesn't keep
     * the JVM alive on its own.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FancyMenu Window Preview Writer");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Incremented on the tick thread before a write is queued and decremented in the writer's
     * finally block, so WRITE_SCREENSHOTS never sees zero while a file is still outstanding.
     */
    private final AtomicInteger pendingWrites = new AtomicInteger();
    /**
     * Atomic because fail is called both from the tick thread and from the writer thread.
     */
    private final AtomicInteger failures = new AtomicInteger();
    /**
     * Only touched on the tick thread. The head step is released once stepTicks reaches its
     * ticksBefore.
     */
    private final Deque<Step> pendingSteps = new ArrayDeque<>();

    @NotNull
    private Phase phase = Phase.WAIT_FOR_GAME;
    /**
     * Ticks spent in the current phase; the first tick of a phase sees 1 because tick increments
     * before dispatching.
     */
    private int phaseTicks = 0;
    /**
     * Ticks since the window appeared, so input and shot seconds count from that moment and not
     * from game start.
     */
    private int runTicks = 0;
    private int stepTicks = 0;
    /**
     * Indexes into shotSeconds and inputs; they only move forward, so each shot and input fires
     * once.
     */
    private int nextShot = 0;
    private int nextInput = 0;
    /**
     * Set when the menu bar gets hidden; finish unregisters it again.
     */
    @Nullable
    private String menuBarControllerId;

    private WindowPreview(@Nullable WindowPreviewConfig config, @Nullable String configError) {
        this.config = config;
        this.configError = configError;
    }

    /**
     * Does nothing unless the setup asked for the preview, ends the run with a FAIL line when the setup
     * is broken.
     */
    public static void startIfRequested() {
        // Without the request the method returns silently and registers nothing, so normal game
        // starts are untouched.
        if (!WindowPreviewConfig.isRequested(System::getenv)) return;
        if (!OffscreenTestClient.isEnabled()) {
            LOGGER.warn("[FANCYMENU] The window preview only runs in off-screen test clients (see TESTING_GUIDELINES.md), so it got skipped.");
            return;
        }
        // Only IllegalArgumentException is treated as a broken setup; any other exception from
        // reading propagates to the caller.
        WindowPreview preview;
        try {
            preview = new WindowPreview(WindowPreviewConfig.read(System::getenv), null);
        } catch (IllegalArgumentException ex) {
            // The FAIL line gets logged once the game has finished loading.
            preview = new WindowPreview(null, ex.getMessage());
        }
        LOGGER.info("[FANCYMENU] Window preview is active.");
        // From here on onClientTickPre receives every client tick until finish unregisters the
        // preview.
        EventHandler.INSTANCE.registerListenersOf(preview);
    }

    /**
     * Any exception from tick counts as a failure. Before the write phase the run jumps to
     * WRITE_SCREENSHOTS, so already captured images still get written. An exception during the
     * write phase ends the run at once.
     */
    @EventListener
    public void onClientTickPre(ClientTickEvent.Pre event) {
        try {
            this.tick();
        } catch (Exception ex) {
            LOGGER.error("[CHECK] window preview: FAIL the preview crashed", ex);
            this.failures.incrementAndGet();
            if (this.phase != Phase.WRITE_SCREENSHOTS && this.phase != Phase.DONE) {
                this.setPhase(Phase.WRITE_SCREENSHOTS);
            } else {
                this.finish();
            }
        }
    }

    private void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        this.phaseTicks++;
        switch (this.phase) {
            case WAIT_FOR_GAME -> {
                // The game counts as loading while m_91265_ returns something or no screen is set
                // yet.
                boolean loading = (minecraft.m_91265_() != null) || (ScreenUtils.getScreen() == null);
                if (loading && (this.phaseTicks < LOADING_TIMEOUT_TICKS)) return;
                if (loading) {
                    this.fail("window preview setup", "the game didn't finish loading");
                    this.finish();
                    return;
                }
                // The settings are checked only after loading, so their FAIL line appears once the
                // game is up and the game closes right after.
                WindowPreviewConfig config = this.config;
                if (config == null) {
                    this.fail("window preview setup", String.valueOf(this.configError));
                    this.finish();
                    return;
                }
                Window window = minecraft.m_91268_();
                // The ratio of the value logged as framebuffer width to m_85443_, or 1 when
                // m_85443_ is 0 so nothing divides by zero. The requested size divides gui size
                // times scale by it; guiWidth 480, guiScale 2 and a ratio of 2 request 480.
                float density = (window.m_85443_() > 0) ? ((float) window.m_85441_() / window.m_85443_()) : 1.0F;
                window.m_166447_(
                        Math.round(config.guiWidth() * config.guiScale() / density),
                        Math.round(config.guiHeight() * config.guiScale() / density));
                // The new size doesn't apply within this tick, so the next phase polls for it.
                this.setPhase(Phase.SIZE_WINDOW);
            }
            case SIZE_WINDOW -> {
                WindowPreviewConfig config = this.requireConfig();
                Window window = minecraft.m_91268_();
                // Sized means the framebuffer equals gui size times scale, for example 960x540 for
                // 480x270 at scale 2.
                boolean sized = (window.m_85441_() == (config.guiWidth() * config.guiScale()))
                        && (window.m_85442_() == (config.guiHeight() * config.guiScale()));
                // After the timeout the run goes on even when the size never matched; no FAIL is
                // logged for it.
                if (!sized && (this.phaseTicks < WINDOW_TIMEOUT_TICKS)) return;
                minecraft.f_91066_.m_231928_().m_231514_(config.guiScale());
                minecraft.m_5741_();
                // openPreview has already logged its FAIL when it returns false, so the run only
                // has to end.
                if (!this.openPreview(config)) {
                    this.finish();
                    return;
                }
                this.setPhase(Phase.WAIT_FOR_WINDOW);
            }
            case WAIT_FOR_WINDOW -> {
                // Any open window counts, not only the one the target opened.
                if (PiPWindowHandler.INSTANCE.isAnyWindowOpen()) {
                    Window window = minecraft.m_91268_();
                    this.pass("window opened", describeWindows()
                            + " gui=" + window.m_85445_() + "x" + window.m_85446_()
                            + " guiScale=" + window.m_85449_()
                            + " framebuffer=" + window.m_85441_() + "x" + window.m_85442_());
                    this.runTicks = 0;
                    this.setPhase(Phase.RUN);
                } else if (this.phaseTicks >= OPEN_TIMEOUT_TICKS) {
                    // Nothing was captured yet, so the run finishes directly instead of going
                    // through WRITE_SCREENSHOTS.
                    this.fail("window opened", "no window opened for " + this.requireConfig().target());
                    this.finish();
                }
            }
            case RUN -> this.tickRun(minecraft);
            case WRITE_SCREENSHOTS -> {
                // The run waits while files are still being written, up to the write timeout, and
                // finishes either way.
                if ((this.pendingWrites.get() > 0) && (this.phaseTicks < WRITE_TIMEOUT_TICKS)) return;
                if (this.pendingWrites.get() > 0) {
                    this.fail("screenshots", this.pendingWrites.get() + " screenshots didn't get written in time");
                }
                this.finish();
            }
            // DONE lands here; finish has already unregistered the listener by then.
            default -> { /* Nothing to do while the run is winding down. */ }
        }
    }

    /**
     * Order matters: output folder, optional variables, hidden menu bar, title screen backdrop,
     * then the target. Each failure logs a FAIL and returns false. The menu bar controller is
     * registered before the target opens, and finish removes it even when opening fails.
     */
    private boolean openPreview(@NotNull WindowPreviewConfig config) {
        try {
            Files.createDirectories(config.outputDirectory());
        } catch (Exception ex) {
            this.fail("window preview setup", "can't create the output folder " + config.outputDirectory() + ": " + ex.getMessage());
            return false;
        }
        // Variables are optional; a null setting leaves the current ones untouched.
        if ((config.variables() != null) && !this.replaceVariables(config.variables())) return false;
        // Hides the menu bar, so it doesn't cover the top of the preview shots.
        this.menuBarControllerId = CustomizationOverlay.registerOverlayVisibilityController(screen -> false);
        // The title screen serves as the backdrop of the window.
        ScreenUtils.setScreen(new TitleScreen());
        // openTarget may throw, for example from Class.forName or a failing opener; this turns it
        // into a FAIL line instead of a crash.
        try {
            if (!this.openTarget(config)) return false;
        } catch (Exception ex) {
            LOGGER.error("[FANCYMENU] The window preview failed to open {}", config.target(), ex);
            this.fail("window preview setup", "opening " + config.target() + " failed: " + ex);
            return false;
        }
        this.pass("window preview setup", "target=" + config.target() + (config.value() != null ? (" value=" + config.value()) : ""));
        return true;
    }

    /**
     * Replaces the user variables with the ones of the given JSON object. Arrays become list variables,
     * everything else a text value.
     */
    private boolean replaceVariables(@NotNull String json) {
        // A JSON value that isn't an object makes getAsJsonObject throw, which ends in the FAIL
        // branch below.
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            List<UserVariableSnapshot> snapshots = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonArray()) {
                    // The array goes to VariableLists.parseText as its JSON text; a null result
                    // becomes an empty list.
                    List<String> entries = VariableLists.parseText(value.toString());
                    snapshots.add(UserVariableSnapshot.ofList(entry.getKey(), (entries != null) ? entries : List.of(), false));
                } else {
                    // JSON null becomes an empty text, a string or number its plain text, and a
                    // nested object its JSON text. For example "name":"Steve" gives name = Steve
                    // and "n":3 gives n = 3.
                    snapshots.add(new UserVariableSnapshot(entry.getKey(),
                            value.isJsonNull() ? "" : (value.isJsonPrimitive() ? value.getAsString() : value.toString()),
                            false));
                }
            }
            VariableHandler.replaceVariables(snapshots);
            // Logs the variables as VariableHandler holds them after the replace, not the parsed
            // input.
            this.pass("variables", snapshots.size() + " variables: " + VariableHandler.getVariableSnapshots());
            return true;
        } catch (Exception ex) {
            this.fail("variables", "FANCYMENU_WINDOW_PREVIEW_VARIABLES has to be a JSON object like {\"fruits\":[\"apple\"],\"name\":\"Steve\"}: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Picks the window by the target's prefix. Returning true only means something was opened or
     * requested; WAIT_FOR_WINDOW checks whether a window actually appeared. The editor callbacks
     * log the saved value or a cancel as an extra PASS line.
     */
    private boolean openTarget(@NotNull WindowPreviewConfig config) throws Exception {
        String target = config.target();
        if (target.equals("manage_variables")) {
            ManageVariablesWindowBody.openInWindow(new ManageVariablesWindowBody(variables ->
                    this.pass("window result", variables.size() + " variables")));
            return true;
        }
        if (target.startsWith("action:")) {
            String identifier = target.substring("action:".length());
            Action action = ActionRegistry.getAction(identifier);
            if (action == null) {
                this.fail("window preview setup", "no action '" + identifier + "'");
                return false;
            }
            ActionInstance instance = new ActionInstance(action, config.value());
            action.editValueInternal(instance, (edited, oldValue, newValue) ->
                    this.pass("editor result", "value=" + newValue), edited ->
                    this.pass("editor result", "canceled"));
            return true;
        }
        if (target.startsWith("requirement:")) {
            String identifier = target.substring("requirement:".length());
            Requirement requirement = RequirementRegistry.getRequirement(identifier);
            if (requirement == null) {
                this.fail("window preview setup", "no requirement '" + identifier + "'");
                return false;
            }
            // The requirement gets the configured value, IF mode and a new empty container.
            RequirementInstance instance = new RequirementInstance(requirement, config.value(), RequirementInstance.RequirementMode.IF, new RequirementContainer());
            requirement.editValueInternal(instance, (edited, oldValue, newValue) ->
                    this.pass("editor result", "value=" + newValue), edited ->
                    this.pass("editor result", "canceled"));
            return true;
        }
        if (target.startsWith("opener:")) {
            String reference = target.substring("opener:".length());
            // For opener:a.b.C#open the class is a.b.C and the method is open. A separator at -1
            // (no '#') or 0 (empty class name) is rejected.
            int separator = reference.indexOf('#');
            if (separator <= 0) {
                this.fail("window preview setup", "openers look like opener:<fully.qualified.Class>#<method>: " + target);
                return false;
            }
            // getMethod finds only public methods taking no arguments, and invoke(null) needs the
            // method to be static. Failures throw to openPreview.
            Method method = Class.forName(reference.substring(0, separator)).getMethod(reference.substring(separator + 1));
            method.invoke(null);
            return true;
        }
        this.fail("window preview setup", "unknown target '" + target + "', use manage_variables, action:<identifier>, requirement:<identifier> or opener:<class>#<method>");
        return false;
    }

    /**
     * Elapsed seconds come from runTicks at 20 ticks per second, so tick 30 is 1.50 s. The 0.0001
     * slack keeps a time like 0.1 from slipping a tick through float rounding.
     */
    private void tickRun(@NotNull Minecraft minecraft) {
        WindowPreviewConfig config = this.requireConfig();
        this.runTicks++;
        float elapsed = this.runTicks / (float) TICKS_PER_SECOND;
        // Finish the current input first, an input waits until the previous one has released.
        this.runPendingSteps();
        List<WindowPreviewConfig.Input> inputs = config.inputs();
        // A new input starts only when the queue is empty, so a late input still fires, just
        // shifted. Because queueInput ends with a one-tick step, at most one input starts per
        // tick, unless a KEY input failed and queued nothing.
        while (this.pendingSteps.isEmpty() && (this.nextInput < inputs.size()) && (inputs.get(this.nextInput).seconds() <= elapsed + 0.0001F)) {
            this.queueInput(minecraft, inputs.get(this.nextInput++));
            this.runPendingSteps();
        }
        List<Float> shots = config.shotSeconds();
        // Shots don't wait for inputs, so a shot can land in the middle of a drag or between press
        // and release.
        while ((this.nextShot < shots.size()) && (shots.get(this.nextShot) <= elapsed + 0.0001F)) {
            this.takeScreenshot(minecraft, config, shots.get(this.nextShot++));
        }
        // RUN ends only when every shot is taken, every input has started and the last queued step
        // has run.
        if ((this.nextShot >= shots.size()) && (this.nextInput >= inputs.size()) && this.pendingSteps.isEmpty()) {
            this.setPhase(Phase.WRITE_SCREENSHOTS);
        }
    }

    /** Fires the pending input steps that are due, one wait tick at a time. */
    private void runPendingSteps() {
        // A step with ticksBefore 1 makes this call raise stepTicks to 1 and return; the next
        // tick's call runs it. Steps with 0 run in the same call as the step before them, so a
        // move and the step after it can chain.
        while (!this.pendingSteps.isEmpty()) {
            Step step = this.pendingSteps.peekFirst();
            if (this.stepTicks < step.ticksBefore()) {
                this.stepTicks++;
                return;
            }
            this.pendingSteps.pollFirst();
            this.stepTicks = 0;
            step.action().run();
        }
    }

    /**
     * Turns an input into steps spread over ticks: position first, a tick later the press, a tick later
     * the release. Callbacks go through the mouse and keyboard handler, like a player's input does.
     */
    private void queueInput(@NotNull Minecraft minecraft, @NotNull WindowPreviewConfig.Input input) {
        // numbers holds x,y for moves and clicks, x1,y1,x2,y2 for a drag and x,y,amount for a
        // scroll. The name labels this input's PASS or FAIL line.
        float[] numbers = input.numbers();
        String name = String.format(Locale.ROOT, "%s %s at %.2fs", input.action().getName(),
                input.argument().isEmpty() ? formatNumbers(numbers) : input.argument(), input.seconds());
        switch (input.action()) {
            case MOVE -> this.step(0, () -> this.movePointer(minecraft, numbers[0], numbers[1]));
            case CLICK -> this.queueClick(minecraft, numbers[0], numbers[1], GLFW.GLFW_MOUSE_BUTTON_LEFT, 1);
            case RIGHT_CLICK -> this.queueClick(minecraft, numbers[0], numbers[1], GLFW.GLFW_MOUSE_BUTTON_RIGHT, 1);
            case DOUBLE_CLICK -> this.queueClick(minecraft, numbers[0], numbers[1], GLFW.GLFW_MOUSE_BUTTON_LEFT, 2);
            case DRAG -> {
                // The drag presses a tick after reaching the start, moves in 10 one-tick steps
                // along the straight line, then releases a tick after the last move.
                this.step(0, () -> this.movePointer(minecraft, numbers[0], numbers[1]));
                this.step(1, () -> this.mouseButton(minecraft, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS));
                for (int i = 1; i <= DRAG_MOVE_STEPS; i++) {
                    // Each iteration captures its own progress. From (0,0) to (100,50), step 3 has
                    // progress 0.3 and moves to (30,15).
                    float progress = i / (float) DRAG_MOVE_STEPS;
                    this.step(1, () -> this.movePointer(minecraft,
                            numbers[0] + ((numbers[2] - numbers[0]) * progress),
                            numbers[1] + ((numbers[3] - numbers[1]) * progress)));
                }
                this.step(1, () -> this.mouseButton(minecraft, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE));
            }
            case SCROLL -> {
                this.step(0, () -> this.movePointer(minecraft, numbers[0], numbers[1]));
                // Scrolls vertically by the third number with a horizontal amount of 0, a tick
                // after the pointer got there.
                this.step(1, () -> ((AccessorMixinMouseHandler) minecraft.f_91067_).invoke_onScroll_FancyMenu(
                        minecraft.m_91268_().m_85439_(), 0.0D, numbers[2]));
            }
            case KEY -> {
                KeyInput key = parseKey(input.argument());
                if (key == null) {
                    this.fail(name, "unknown key, use letters, digits, enter, escape, tab, backspace, delete, space,"
                            + " up, down, left, right, home, end, page_up, page_down or f1 to f12,"
                            + " with shortcut+, ctrl+, shift+, alt+ or cmd+ in front");
                    // Returns before the final PASS step is queued, so this input logs only the
                    // FAIL.
                    return;
                }
                this.step(0, () -> minecraft.f_91068_.m_90893_(minecraft.m_91268_().m_85439_(),
                        key.key(), key.scanCode(), GLFW.GLFW_PRESS, key.modifiers()));
                this.step(1, () -> minecraft.f_91068_.m_90893_(minecraft.m_91268_().m_85439_(),
                        key.key(), key.scanCode(), GLFW.GLFW_RELEASE, key.modifiers()));
            }
            // The whole text goes out in one step, one code point at a time with modifiers 0, so
            // no key press or release events are sent.
            case TYPE -> this.step(0, () -> input.argument().codePoints().forEach(codepoint ->
                    ((IMixinKeyboardHandler) minecraft.f_91068_).invoke_charTyped_FancyMenu(minecraft.m_91268_().m_85439_(), codepoint, 0)));
            default -> { /* Other actions have no steps. */ }
        }
        // The PASS line comes a tick after the last step and records the windows and screen the
        // input left behind.
        this.step(1, () -> this.pass(name, describeWindows() + " screen="
                + ((ScreenUtils.getScreen() != null) ? ScreenUtils.getScreen().getClass().getSimpleName() : "none")));
    }

    /**
     * A double click is press, release, press, release, each one tick after the previous step.
     */
    private void queueClick(@NotNull Minecraft minecraft, float x, float y, int button, int clicks) {
        this.step(0, () -> this.movePointer(minecraft, x, y));
        for (int i = 0; i < clicks; i++) {
            this.step(1, () -> this.mouseButton(minecraft, button, GLFW.GLFW_PRESS));
            this.step(1, () -> this.mouseButton(minecraft, button, GLFW.GLFW_RELEASE));
        }
    }

    /**
     * ticksBefore is the number of ticks to wait after the previous step ran, 0 meaning the same
     * tick.
     */
    private void step(int ticksBefore, @NotNull Runnable action) {
        this.pendingSteps.addLast(new Step(ticksBefore, action));
    }

    /**
     * GUI coordinates are scaled by m_85443_ over the value logged as gui width, and likewise for
     * height. The 0.5 aims at the middle of a GUI pixel: guiX 10 at a ratio of 2 gives 21.0.
     */
    private void movePointer(@NotNull Minecraft minecraft, float guiX, float guiY) {
        Window window = minecraft.m_91268_();
        double x = (guiX + 0.5D) * window.m_85443_() / window.m_85445_();
        double y = (guiY + 0.5D) * window.m_85444_() / window.m_85446_();
        AccessorMixinMouseHandler mouse = (AccessorMixinMouseHandler) minecraft.f_91067_;
        // The move is sent twice, so the previous pointer position also ends up at the target.
        mouse.invoke_onMove_FancyMenu(window.m_85439_(), x, y);
        mouse.invoke_onMove_FancyMenu(window.m_85439_(), x, y);
    }

    /**
     * Modifier flags are always 0 here, so clicks never carry ctrl or shift.
     */
    private void mouseButton(@NotNull Minecraft minecraft, int button, int action) {
        ((AccessorMixinMouseHandler) minecraft.f_91067_).invoke_onPress_FancyMenu(
                minecraft.m_91268_().m_85439_(), button, action, 0);
    }

    /**
     * Parses {@code ctrl+shift+a} or a bare key name into GLFW coordinates.
     */
    @Nullable
    static KeyInput parseKey(@NotNull String text) {
        // Every part but the last is a modifier and gets ORed into the mask, so ctrl+shift+a gives
        // CONTROL|SHIFT with key A. Parts are trimmed, so ctrl + a works too.
        String[] parts = text.toLowerCase(Locale.ROOT).split("\\+");
        int modifiers = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            modifiers |= switch (parts[i].trim()) {
                // The platform's GUI shortcut modifier.
                case "shortcut" -> InputUtils.getGuiShortcutModifierMask(Minecraft.f_91002_);
                case "ctrl" -> GLFW.GLFW_MOD_CONTROL;
                case "shift" -> GLFW.GLFW_MOD_SHIFT;
                case "alt" -> GLFW.GLFW_MOD_ALT;
                case "cmd" -> GLFW.GLFW_MOD_SUPER;
                // The -1 turns the whole mask into -1 whatever was ORed before, which the check
                // below catches.
                default -> { yield -1; }
            };
            if (modifiers == -1) return null;
        }
        String key = parts[parts.length - 1].trim();
        // Has to come before the alphabet mapping, keyboard layouts like QWERTZ swap letters and symbols.
        int layoutCode = (key.length() == 1) ? findKeyOfLayout(key) : -1;
        // A single character the layout lookup can't find falls back to a-z, 0-9, then f1 to f12,
        // then named keys; f12 gives GLFW_KEY_F1 + 11. Anything else leaves -1 and a null result.
        int code = (layoutCode >= 0) ? layoutCode : (((key.length() == 1) && (key.charAt(0) >= 'a') && (key.charAt(0) <= 'z'))
                ? (GLFW.GLFW_KEY_A + (key.charAt(0) - 'a')) : (((key.length() == 1) && (key.charAt(0) >= '0') && (key.charAt(0) <= '9'))
                ? (GLFW.GLFW_KEY_0 + (key.charAt(0) - '0')) : (key.matches("f([1-9]|1[0-2])")
                ? (GLFW.GLFW_KEY_F1 + (Integer.parseInt(key.substring(1)) - 1)) : switch (key) {
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "delete" -> GLFW.GLFW_KEY_DELETE;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "home" -> GLFW.GLFW_KEY_HOME;
            case "end" -> GLFW.GLFW_KEY_END;
            case "page_up" -> GLFW.GLFW_KEY_PAGE_UP;
            case "page_down" -> GLFW.GLFW_KEY_PAGE_DOWN;
            default -> -1;
        })));
        if (code < 0) return null;
        // The press and release carry the scancode of this key.
        return new KeyInput(code, GLFW.glfwGetKeyScancode(code), modifiers);
    }

    /**
     * Maps a single character back to the key that produces it on the keyboard layout in use.
     */
    private static int findKeyOfLayout(@NotNull String character) {
        // Scans key codes from SPACE to WORLD_2, skips codes with no scancode and returns the
        // first one whose layout name equals the character, or -1 when none matches.
        for (int code = GLFW.GLFW_KEY_SPACE; code <= GLFW.GLFW_KEY_WORLD_2; code++) {
            if ((GLFW.glfwGetKeyScancode(code) >= 0) && character.equals(GLFW.glfwGetKeyName(code, 0))) return code;
        }
        return -1;
    }

    /**
     * Only the capture happens on the tick thread; encoding and writing run on the writer. The
     * file name pads the seconds to six characters with two decimals, so prefix shot at 1.5 s
     * gives shot_001.50s.png and the files sort by time.
     */
    private void takeScreenshot(@NotNull Minecraft minecraft, @NotNull WindowPreviewConfig config, float seconds) {
        String checkName = String.format(Locale.ROOT, "screenshot %.2fs", seconds);
        Path file = config.outputDirectory().resolve(String.format(Locale.ROOT, "%s_%06.2fs.png", config.namePrefix(), seconds));
        // Taken now, so the log line shows the windows at the moment of capture, not when the file
        // lands.
        String details = " " + describeWindows();
        // Counted before the task is queued, so the write phase can't see zero while this file is
        // still pending.
        this.pendingWrites.incrementAndGet();
        NativeImage image = Screenshot.m_92279_(minecraft.m_91385_());
        this.writer.execute(() -> this.writeScreenshot(image, file, checkName, details));
    }

    /**
     * Runs on the writer thread. The image is closed whether the write succeeds or fails, and the
     * counter drops in every case.
     */
    private void writeScreenshot(@NotNull NativeImage image, @NotNull Path file, @NotNull String checkName, @NotNull String details) {
        try (image) {
            image.m_85066_(file);
            this.pass(checkName, file + details);
        } catch (Exception ex) {
            this.fail(checkName, "can't write " + file + ": " + ex.getMessage());
        } finally {
            this.pendingWrites.decrementAndGet();
        }
    }

    /**
     * Calling it twice does nothing the second time. The writer is shut down, which lets already
     * queued writes still run. The verdict depends only on the failures counter, including
     * failures logged by the writer.
     */
    private void finish() {
        if (this.phase == Phase.DONE) return;
        this.phase = Phase.DONE;
        if (this.menuBarControllerId != null) {
            CustomizationOverlay.unregisterOverlayVisibilityController(this.menuBarControllerId);
        }
        this.writer.shutdown();
        EventHandler.INSTANCE.unregisterListenersOf(this);
        int failed = this.failures.get();
        if (failed == 0) {
            LOGGER.info("[CHECK] window preview finished: PASS");
        } else {
            LOGGER.info("[CHECK] window preview finished: FAIL {} failed checks", failed);
        }
        // Closes the game once the run is over.
        Minecraft.m_91087_().m_91395_();
    }

    /**
     * Every phase change resets phaseTicks, so timeouts measure time within the new phase.
     */
    private void setPhase(@NotNull Phase phase) {
        this.phase = phase;
        this.phaseTicks = 0;
    }

    /**
     * Phases after WAIT_FOR_GAME are only reached with settings present; if the exception ever
     * fires, onClientTickPre turns it into a FAIL.
     */
    @NotNull
    private WindowPreviewConfig requireConfig() {
        if (this.config == null) throw new IllegalStateException("The preview has no settings");
        return this.config;
    }

    private void pass(@NotNull String name, @NotNull String details) {
        LOGGER.info("[CHECK] {}: PASS {}", name, details);
    }

    /**
     * Each FAIL adds one to the count that finish reports.
     */
    private void fail(@NotNull String name, @NotNull String details) {
        this.failures.incrementAndGet();
        LOGGER.info("[CHECK] {}: FAIL {}", name, details);
    }

    /**
     * Lists the open windows by title, marking the focused one with an asterisk, for example
     * windows=['A'*, 'B'].
     */
    @NotNull
    private static String describeWindows() {
        List<String> titles = new ArrayList<>();
        for (PiPWindow window : PiPWindowHandler.INSTANCE.getOpenWindows()) {
            titles.add("'" + window.getTitle().getString() + "'" + (PiPWindowHandler.INSTANCE.isWindowFocused(window) ? "*" : ""));
        }
        return "windows=" + titles;
    }

    /**
     * Rounds to whole numbers for the log, so 10.4 and 20.6 give "10,21".
     */
    @NotNull
    private static String formatNumbers(float @NotNull [] numbers) {
        List<String> parts = new ArrayList<>();
        for (float number : numbers) parts.add(String.format(Locale.ROOT, "%.0f", number));
        return String.join(",", parts);
    }

    /**
     * Phases run in the order listed; DONE is final and set only by finish.
     */
    private enum Phase {
        WAIT_FOR_GAME,
        SIZE_WINDOW,
        WAIT_FOR_WINDOW,
        RUN,
        WRITE_SCREENSHOTS,
        DONE
    }

    private record Step(int ticksBefore, @NotNull Runnable action) {
    }

    /**
     * A GLFW key code, the scancode GLFW reports for it and the modifier mask sent with both press
     * and release.
     */
    record KeyInput(int key, int scanCode, int modifiers) {
    }

}
