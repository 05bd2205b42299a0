/*
 * A Fragment with no members of its own, so it creates no view.
 */
package com.melsalia.leadapphge;

import androidx.fragment.app.Fragment;

public class EstimatedLeadsFragment extends Fragment {
}
