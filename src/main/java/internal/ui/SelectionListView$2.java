/*
 * Supplies multi-choice row views for a SelectionListView. The adapter is built around a
 * SelectionListView and its item list, and each createViewHolder call forwards to the static
 * dispatch. Dispatch inflates the multi-select item layout, wraps it in a holder tied to that
 * SelectionListView, and writes a new value into the static slot field.
 */
package internal.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adyen.threeds2.R;

import java.util.List;

final class SelectionListView$2 extends SelectionListView.ItemAdapter {
   private SelectionListView outer;
   private static int index = 0;
   private static int slot = 1;

   /**
    * The qualified super call gives the inner ItemAdapter superclass its enclosing
    * SelectionListView; outer keeps that same view so holders can be created as its inner
    * instances.
    */
   SelectionListView$2(SelectionListView view, List items) {
      view.super(items);
      this.outer = view;
   }

   @Override
   final SelectionListView.ItemViewHolder createViewHolder(ViewGroup parent) {
      return (SelectionListView.ItemViewHolder)dispatch(new Object[]{this, parent}, 786946861 * 904230397, -786946861 * 904230397, System.identityHashCode(this));
   }

   public static Object dispatch(Object[] args, int key, int check, int seed) {
      // With only a default label, any selector value leads to the same body.
      switch(319 * key + -317 * check + -318 * (~check | ~(~key | seed)) + 318 * (~(~check | seed) | ~(~seed | key | check)) + 318 * (~(~check | ~seed | key) | ~(key | check | seed))) {
      default:
         Object[] params = args;
         SelectionListView$2 adapter = (SelectionListView$2)params[0];
         ViewGroup parent = (ViewGroup)params[1];
         // Passing false keeps the new view detached while still taking layout parameters from
         // parent.
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a3ds2_view_multi_select_item, parent, false);
         SelectionListView.MultiSelectViewHolder holder = adapter.outer.new MultiSelectViewHolder(view);
         int current = index;
         int negStep = -61;
         int step = -negStep;
         int mixed = current ^ ~step;
         int both = current & step;
         int negEither = -(current | -negStep);
         // Since both is contained in index | 61, this works out to index + 61; with index at 0,
         // slot becomes 61.
         int next = ((both | -negEither) << 1) - (both ^ -negEither);
         slot = next % 128;
         if (next % 2 == 0) {
            ;
         }

         return holder;
      }
   }
}
