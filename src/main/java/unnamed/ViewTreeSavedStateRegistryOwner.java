/*
 * Stores a SavedStateRegistryOwner as a tag on a view and finds it again by checking that view,
 * then its parent views.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.savedstate.R;
import androidx.savedstate.SavedStateRegistryOwner;

public final class ViewTreeSavedStateRegistryOwner {

	@Nullable
	public static SavedStateRegistryOwner getSavedStateRegistryOwner(@NonNull View view) {
		SavedStateRegistryOwner found = (SavedStateRegistryOwner) view.getTag(R.id.view_tree_saved_state_registry_owner);

		if (found != null) {
			return found;
		}
		ViewParent parent = view.getParent();

		// The loop climbs ancestors until a tag is found or the parent is not a View. It returns
		// null if no view on that path has the tag set.
		while (found == null && parent instanceof View) {
			View parentView = (View) parent;
			found = (SavedStateRegistryOwner) parentView.getTag(R.id.view_tree_saved_state_registry_owner);
			parent = parentView.getParent();
		}
		return found;
	}

	public static void setSavedStateRegistryOwner(@NonNull View view, @Nullable SavedStateRegistryOwner owner) {
		// Passing null clears the tag, so later lookups fall back to the ancestors.
		view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
	}

	private ViewTreeSavedStateRegistryOwner() {}
}
