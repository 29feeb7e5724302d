/*
 * Requirement instances that must all be met.
 */
package de.ixlevia.fancymenu.customization.requirement.internal;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Checks stop at the first instance that is not met. An empty container counts as met, since
 * allMatch on an empty stream is true.
 */
public class RequirementContainer {

    @NotNull
    public final List<RequirementInstance> instances = new ArrayList<>();

    public boolean requirementsMet() {
        return this.instances.stream().allMatch(RequirementInstance::requirementMet);
    }

}
