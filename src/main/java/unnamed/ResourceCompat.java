package unnamed;

import androidx.core.content.ContextCompat;

/**
 * androidx's ContextCompat (colours, drawables, system services, permissions) under the name the
 * app's code uses.
 */
public class ResourceCompat extends ContextCompat {
}
