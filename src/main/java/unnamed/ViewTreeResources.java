/*
 * Re-exposes the lifecycle library's view-tree ViewModelStoreOwner tag id under a local holder
 * class.
 */
package unnamed;

import androidx.lifecycle.viewmodel.R;

public final class ViewTreeResources {

	public static final class Ids {
		private Ids() {}

		public static final int view_tree_view_model_store_owner = R.id.view_tree_view_model_store_owner;
	}

	private ViewTreeResources() {}
}
