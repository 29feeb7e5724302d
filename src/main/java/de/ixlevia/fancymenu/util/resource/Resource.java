/*
 * A resource that loads in the background: it is ready once loaded, or its loading failed, which
 * may be worth one more try.
 */
package de.ixlevia.fancymenu.util.resource;

public interface Resource {

    boolean isReady();

    boolean isLoadingFailed();

    boolean isLoadingFailureRetryable();

}
