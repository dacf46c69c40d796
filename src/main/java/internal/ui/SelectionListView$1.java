/*
 * Supplies single-choice row views for a SelectionListView. The adapter is built around a
 * SelectionListView and its item list, and each createViewHolder call forwards to the static
 * dispatch. Dispatch inflates the single-select item layout, wraps it in a holder bound to that
 * same SelectionListView, and updates the static slot field on the way.
 */
package internal.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adyen.threeds2.R;

import java.util.List;

final class SelectionListView$1 extends SelectionListView.ItemAdapter {
   private SelectionListView outer;
   private static int slot = 0;
   private static int index = 1;

   /**
    * The superclass is an inner class of SelectionListView, so the qualified super call supplies
    * its enclosing instance; outer keeps the same view for building holders later.
    */
   SelectionListView$1(SelectionListView view, List items) {
      view.super(items);
      this.outer = view;
   }

   @Override
   final SelectionListView.ItemViewHolder createViewHolder(ViewGroup parent) {
      return (SelectionListView.ItemViewHolder)dispatch(new Object[]{this, parent}, -1467650911 * 829912079, 1467650911 * 829912079, System.identityHashCode(this));
   }

   public static Object dispatch(Object[] args, int key, int check, int seed) {
      // The switch has only a default label, so whatever key, check and seed evaluate to, every
      // call runs the same body.
      switch(450 * key + -448 * check + 449 * (~(~key | check) | ~(~check | key | seed)) + -1347 * ~(~key | check) + 449 * (~(~key | check) | ~(~check | ~seed | key))) {
      default:
         Object[] params = args;
         SelectionListView$1 adapter = (SelectionListView$1)params[0];
         ViewGroup parent = (ViewGroup)params[1];
         // Passing false lets parent supply layout parameters without attaching the view;
         // attaching is left to the caller.
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a3ds2_view_single_select_item, parent, false);
         SelectionListView.SingleSelectViewHolder holder = adapter.outer.new SingleSelectViewHolder(view);
         int current = index;
         int negStep = -85;
         int step = -negStep;
         int diff = ~(current & step) & (current | step);
         int stepAgain = -negStep;
         int mixed = current ^ ~stepAgain;
         int carry = -((current & stepAgain) << 1);
         // The bit steps reduce to index + 85; with index at 1 this gives 86, so slot becomes 86.
         int next = (diff & -carry) + (diff | -carry);
         slot = next % 128;
         if (next % 2 != 0) {
            ;
         }

         return holder;
      }
   }
}
