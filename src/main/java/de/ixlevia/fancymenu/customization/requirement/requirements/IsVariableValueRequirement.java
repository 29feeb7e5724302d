/*
 * Met when a variable's text equals a value; the requirement's value is "<name>:<value>".
 */
package de.ixlevia.fancymenu.customization.requirement.requirements;

import de.ixlevia.fancymenu.customization.requirement.Requirement;
import de.ixlevia.fancymenu.customization.variables.UserVariableSnapshot;
import de.ixlevia.fancymenu.customization.variables.Variable;
import de.ixlevia.fancymenu.customization.variables.VariableHandler;

import org.jetbrains.annotations.Nullable;

public class IsVariableValueRequirement extends Requirement {

    public IsVariableValueRequirement() {
        super("is_variable_value");
    }

    /** The name ends at the first ':'; a value without one is never met. */
    @Override
    public boolean isRequirementMet(@Nullable String value) {
        int separator = (value != null) ? value.indexOf(':') : -1;
        if (separator < 0) return false;
        UserVariableSnapshot variable = VariableHandler.getVariable(Variable.normalizeReferenceName(value.substring(0, separator)));
        return (variable != null) && value.substring(separator + 1).equals(variable.value());
    }

}
