/*
 * Converts the dp gap to pixels once, then gives every cell the same half-gap inset on all four
 * sides. Neighbouring cells therefore end up one full gap apart, while the grid's outer edge gets
 * half a gap.
 */
package com.elnorix.AutumnWallpaperHDAG;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts a gap of the given dp between the grid's cells, half on each side of a cell. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpace;

	public SpacingItemDecoration(Context context, float spaceDp) {
		// Example: 3 dp at density 1.5 gives 4.5 px, halved to 2.25, which rounds to 2 px per side
		// and 4 px between cells.
		halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
