package unnamed;

import androidx.core.content.ContextCompat;

/**
 * androidx's ContextCompat (colours, drawables, system services, permissions), with nothing
 * added.
 */
public class ResourceCompat extends ContextCompat {
}
