/*
 * Reports a clicked view, its list position and whether it was long-pressed.
 */
package Interface;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position, boolean isLongClick);
}
