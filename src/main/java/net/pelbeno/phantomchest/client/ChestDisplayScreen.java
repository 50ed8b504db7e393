/*
 * Settings screen that edits a working copy of the global ChestDisplayConfig and pushes every
 * change straight to ChestDisplayConfigCache.setLocalPreview, which persists it, so there is no
 * cancel path. init builds four face checkboxes on one row and a column of full-width buttons.
 * Each button replaces the config with an updated copy, relabels itself, then calls applyAndSave,
 * which reads all four checkboxes back into the faces before saving. The chest position only picks
 * a chest block state for the effective faces and the reset defaults, and is handed on to the
 * frame tuning screen.
 */
package net.pelbeno.phantomchest.client;

import net.pelbeno.phantomchest.ChestDisplayConfig;
import net.pelbeno.phantomchest.ChestFaceConfig;
import net.pelbeno.phantomchest.ChestHelper;
import net.pelbeno.phantomchest.client.compat.ClientUiCompat;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Global display settings screen.
 * <p>
 * Face checkboxes, mod enable, frame style, item mode, frame tuning, and count toggle.
 */
public class ChestDisplayScreen extends Screen {
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Vertical step per row: button height 20 plus 4 pixels of spacing.
     */
    private static final int ROW_GAP = 24;
    /**
     * Spacing between checkbox centers; the offsets -132, -44, +44 and +132 used in init are 88
     * apart.
     */
    private static final int CHECKBOX_GAP = 88;
    /**
     * The bottom pair is each (200 - 4) / 2 = 98 wide.
     */
    private static final int BOTTOM_BUTTON_GAP = 4;

    private final BlockPos chestPos;
    /**
     * May be null; onClose then falls back to the default screen close.
     */
    private final Screen returnTo;

    /**
     * Working copy, seeded from the cached global config.
     */
    private ChestDisplayConfig config;

    private Checkbox leftBox;
    private Checkbox rightBox;
    private Checkbox frontBox;
    private Checkbox backBox;
    private Button modToggleButton;
    private Button frameStyleButton;
    private Button itemModeButton;

    public ChestDisplayScreen(BlockPos chestPos) {
        this(chestPos, null);
    }

    public ChestDisplayScreen(BlockPos chestPos, Screen returnTo) {
        super(Component.translatable("screen.chest-frame-plus.title"));
        this.chestPos = chestPos;
        this.returnTo = returnTo;
        this.config = ChestDisplayConfigCache.get();
    }

    /**
     * Replaces the working config and commits it, including the current checkbox states.
     */
    void applyConfig(ChestDisplayConfig config) {
        this.config = config;
        applyAndSave();
    }

    @Override
    protected void init() {
        Level level = this.minecraft.level;
        BlockState state = chestState(level);
        // When the position holds a chest, the faces shown are the effective ones for that block
        // state; otherwise the stored faces are used.
        ChestFaceConfig faces = state != null ? this.config.effectiveFaces(state) : this.config.faces();

        int centerX = this.width / 2;
        // Content starts 100 pixels above center; the subtitle is drawn 16 pixels higher still.
        int startY = this.height / 2 - 100;

        // On-screen order is right, left, front, back, each label centered on its slot.
        this.rightBox = this.addFaceCheckbox(centerX - 132, startY, "screen.chest-frame-plus.right", faces.right());
        this.leftBox = this.addFaceCheckbox(centerX - 44, startY, "screen.chest-frame-plus.left", faces.left());
        this.frontBox = this.addFaceCheckbox(centerX + 44, startY, "screen.chest-frame-plus.front", faces.front());
        this.backBox = this.addFaceCheckbox(centerX + 132, startY, "screen.chest-frame-plus.back", faces.back());

        int y = startY + ROW_GAP;
        this.modToggleButton = this.addRenderableWidget(
            Button.builder(this.modToggleLabel(), button -> {
                    this.config = this.config.toggleEnabled();
                    button.setMessage(this.modToggleLabel());
                    this.applyAndSave();
                })
                .bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build()
        );
        y += ROW_GAP;

        this.frameStyleButton = this.addRenderableWidget(
            Button.builder(this.frameStyleLineLabel(), button -> {
                    this.config = this.config.cycleMenuFrameStyle();
                    button.setMessage(this.frameStyleLineLabel());
                    this.applyAndSave();
                })
                .bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build()
        );
        y += ROW_GAP;

        this.itemModeButton = this.addRenderableWidget(
            Button.builder(this.itemModeLabel(), button -> {
                    this.config = this.config.cycleItemMode();
                    button.setMessage(this.itemModeLabel());
                    this.applyAndSave();
                })
                .bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build()
        );
        y += ROW_GAP;

        // The tuning screen receives this screen as parent together with the current working
        // config.
        this.addRenderableWidget(
            Button.builder(Component.translatable("screen.chest-frame-plus.frame_tune"), button ->
                    ClientUiCompat.setScreen(this.minecraft, new FrameTuneScreen(this, this.chestPos, this.config))
                )
                .bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build()
        );
        y += ROW_GAP;

        this.addRenderableWidget(
            Button.builder(this.countToggleLabel(), button -> {
                    // Flips only the enabled flag and keeps the other count text settings.
                    this.config = this.config.withCountText(
                        this.config.countText().withEnabled(!this.config.countText().enabled())
                    );
                    button.setMessage(this.countToggleLabel());
                    this.applyAndSave();
                })
                .bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build()
        );
        y += ROW_GAP;

        // Two 98-wide buttons, the second starting at bottomX + 102.
        int bottomHalfWidth = (BUTTON_WIDTH - BOTTOM_BUTTON_GAP) / 2;
        int bottomX = centerX - BUTTON_WIDTH / 2;
        this.addRenderableWidget(
            Button.builder(Component.translatable("screen.chest-frame-plus.reset_all"), button -> this.resetToDefault())
                .bounds(bottomX, y, bottomHalfWidth, BUTTON_HEIGHT)
                .build()
        );
        this.addRenderableWidget(
            Button.builder(Component.translatable("screen.chest-frame-plus.done"), button -> this.onClose())
                .bounds(bottomX + bottomHalfWidth + BOTTOM_BUTTON_GAP, y, bottomHalfWidth, BUTTON_HEIGHT)
                .build()
        );
    }

    /**
     * Centers the checkbox using 14 plus the label width; a 40-pixel label gives 54, so x =
     * centerX - 27.
     */
    private Checkbox addFaceCheckbox(float centerX, int y, String labelKey, boolean selected) {
        int estimatedWidth = 14 + this.font.width(Component.translatable(labelKey));
        int x = Math.round(centerX - estimatedWidth / 2.0f);
        return this.addRenderableWidget(
            Checkbox.builder(Component.translatable(labelKey), this.font)
                .pos(x, y)
                .selected(selected)
                .onValueChange((box, checked) -> this.applyAndSave())
                .build()
        );
    }

    private Component modToggleLabel() {
        return Component.translatable(
            this.config.enabled() ? "screen.chest-frame-plus.mod_enabled" : "screen.chest-frame-plus.mod_disabled"
        );
    }

    private Component countToggleLabel() {
        return Component.translatable(
            this.config.countText().enabled()
                ? "screen.chest-frame-plus.text_enabled"
                : "screen.chest-frame-plus.text_disabled"
        );
    }

    private Component frameStyleLineLabel() {
        return Component.translatable(
            "screen.chest-frame-plus.frame_style_line",
            this.frameStyleMenuLabel()
        );
    }

    private Component itemModeLabel() {
        // Exhaustive switch over the enum: a new constant without a case fails to compile.
        return Component.translatable(switch (this.config.itemMode()) {
            case FIRST_SLOT -> "screen.chest-frame-plus.item_mode.first_slot";
            case LARGEST_COUNT -> "screen.chest-frame-plus.item_mode.largest_count";
        });
    }

    private Component frameStyleMenuLabel() {
        return Component.translatable(switch (this.config.frameStyle()) {
            // NONE is presented to the user as transparent.
            case NONE -> "screen.chest-frame-plus.frame_style_menu.transparent";
            case NORMAL -> "screen.chest-frame-plus.frame_style_menu.normal";
            case GLOW -> "screen.chest-frame-plus.frame_style_menu.glow";
            case STONE -> "screen.chest-frame-plus.frame_style_menu.stone";
            case ENDER -> "screen.chest-frame-plus.frame_style_menu.ender";
            case HOLOGRAM -> "screen.chest-frame-plus.frame_style_menu.hologram";
        });
    }

    private void applyAndSave() {
        // Before init has built the checkboxes, the faces in the config are kept as given.
        if (this.leftBox != null) {
            // ChestFaceConfig takes front, back, left, right in that order.
            this.config = this.config.withFaces(new ChestFaceConfig(
                this.frontBox.selected(),
                this.backBox.selected(),
                this.leftBox.selected(),
                this.rightBox.selected()
            ));
        }
        ChestDisplayConfigCache.setLocalPreview(this.config);
    }

    /**
     * Without a level there is nothing to reset. Resets to chest-specific defaults when the
     * position is a chest, clears every per-chest frame override, then rebuilds the widgets so the
     * checkboxes show the new faces before they are read back and saved.
     */
    private void resetToDefault() {
        Level level = this.minecraft.level;
        if (level == null) {
            return;
        }
        BlockState state = chestState(level);
        this.config = state != null
            ? ChestDisplayConfig.defaultForChest(state)
            : ChestDisplayConfig.bakedDefaults();
        ChestDisplayConfigCache.clearAllFrameOverrides();
        this.clearWidgets();
        this.init();
        this.applyAndSave();
    }

    @Override
    public void onClose() {
        // Returns to the parent screen when one was given.
        if (this.returnTo != null) {
            ClientUiCompat.setScreen(this.minecraft, this.returnTo);
        } else {
            super.onClose();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(
            this.font,
            Component.translatable("screen.chest-frame-plus.subtitle"),
            this.width / 2,
            this.height / 2 - 116,
            0xFFA0A0A0
        );
    }

    /**
     * Null when there is no level or when the normalized key does not hold a chest block.
     */
    private BlockState chestState(Level level) {
        if (level == null) {
            return null;
        }
        BlockState state = level.getBlockState(ChestHelper.getChestKey(level, this.chestPos));
        return ChestHelper.isChestBlock(state) ? state : null;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
