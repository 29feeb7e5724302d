/*
 * A requirement with its value and mode, inside a container.
 */
package de.ixlevia.fancymenu.customization.requirement.internal;

import de.ixlevia.fancymenu.customization.requirement.Requirement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequirementInstance {

    @NotNull
    public final Requirement requirement;
    @Nullable
    public String value;
    @NotNull
    public RequirementMode mode;
    @NotNull
    public final RequirementContainer parent;

    public RequirementInstance(@NotNull Requirement requirement, @Nullable String value, @NotNull RequirementMode mode, @NotNull RequirementContainer parent) {
        this.requirement = requirement;
        this.value = value;
        this.mode = mode;
        this.parent = parent;
    }

    /** In IF mode met when the requirement is met, in IF_NOT mode when it is not. */
    public boolean requirementMet() {
        return this.requirement.isRequirementMet(this.value) == (this.mode == RequirementMode.IF);
    }

    public enum RequirementMode {
        IF,
        IF_NOT
    }

}
