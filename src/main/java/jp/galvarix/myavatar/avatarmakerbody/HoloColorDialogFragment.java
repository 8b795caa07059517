/*
 * Keeps the starting colour and the tab and cell that opened it in the fragment's arguments, then
 * builds an AlertDialog around a colour wheel seeded from that colour. On OK it packs the wheel's
 * current colour together with the same tab and cell into one intent for the hosting activity's
 * receiver.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * The custom colour dialog of a colour tab: OK sends the picked colour as the broadcast
 * HOLO_PICKER_ACTION_NAME, which MainBaseActionActivity turns into the tint; Cancel only closes.
 */
public class HoloColorDialogFragment extends DialogFragment {
	private static final String ARG_COLOR = "color";
	private static final String ARG_TAB_POSITION = "tabPosition";
	private static final String ARG_GRID_POSITION = "gridPosition";

	/**
	 * The framework needs this empty constructor to recreate the fragment. The arguments bundle it
	 * restores is what onCreateDialog reads.
	 */
	public HoloColorDialogFragment() {
	}

	public HoloColorDialogFragment(int curColor, int tabPosition, int gridPosition) {
		Bundle b = new Bundle();
		b.putInt(ARG_COLOR, curColor);
		b.putInt(ARG_TAB_POSITION, tabPosition);
		b.putInt(ARG_GRID_POSITION, gridPosition);
		setArguments(b);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = requireArguments();
		final ColorPicker picker = new ColorPicker(getActivity());
		int curColor = args.getInt(ARG_COLOR);
		// A stored colour of 0 leaves the wheel at its own default instead of setting fully
		// transparent black.
		if (curColor != 0) {
			picker.setColor(curColor);
			picker.setOldCenterColor(curColor);
		}
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("HOLO_PICKER_ACTION_NAME");
						intent.putExtra("HOLO_PICKER_EXTRA_OP", "OK");
						// The tab and grid positions come back unchanged, so the receiver knows
						// which cell asked.
						intent.putExtra("HOLO_PICKER_EXTRA_TAB_POSITION", args.getInt(ARG_TAB_POSITION));
						intent.putExtra("HOLO_PICKER_EXTRA_GRID_POSITION", args.getInt(ARG_GRID_POSITION));
						intent.putExtra("HOLO_PICKER_EXTRA_COLOR_VALUE", picker.getColor());
						requireActivity().sendBroadcast(intent);
					}
				})
				.setNegativeButton("Cancel", null)
				.create();
	}
}
