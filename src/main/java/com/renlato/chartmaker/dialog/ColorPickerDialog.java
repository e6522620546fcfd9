/*
 * Shows a full-screen color picker and passes the chosen color as a hex string to the listener
 * given at construction. A recycler of preset colors calls back into onSelect, which closes the
 * dialog and forwards that color at once. A second panel with a color wheel opens only for
 * purchased users; everyone else is sent to the billing screen. Wheel changes are stored in
 * selectedColor and sent only when OK is pressed. The listener lives in a plain field, so a dialog
 * rebuilt without it closes itself in onCreate.
 */
package com.renlato.chartmaker.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.renlato.chartmaker.InAppBillingActivity;
import com.renlato.chartmaker.R;
import com.renlato.chartmaker.adapter.ColorPickerRecyclerAdapter;
import com.renlato.chartmaker.database.PreferenceManager;

public class ColorPickerDialog extends DialogFragment implements ColorPickerRecyclerAdapter.OnColorSelectListener
{

    private ColorPickerRecyclerAdapter.OnColorSelectListener listener;
    /**
     * Holds the last wheel color as "#RRGGBB". It stays null until the wheel reports a change, so
     * OK does nothing before then.
     */
    private String selectedColor = null;

    public ColorPickerDialog(ColorPickerRecyclerAdapter.OnColorSelectListener listener)
    {
        this.listener = listener;

    }

    /**
     * Used by the fragment manager when it recreates the dialog after a rotation or a restore; the
     * listener is gone then, so onCreate closes the dialog.
     */
    public ColorPickerDialog()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.color_picker, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null)
        {
            dismiss();
        }
        // Uses a full-screen Material theme without an action bar, applied to the dialog window
        // that is built after this call.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycler_view = view.findViewById(R.id.colorSheetList);
        recycler_view.setAdapter(new ColorPickerRecyclerAdapter(getContext(),this));
        LinearLayout ll_flask_color = view.findViewById(R.id.ll_flask_color);
        ColorPickerView colorPickerView = view.findViewById(R.id.color_picker_view);
        RelativeLayout ll_basic_colors = view.findViewById(R.id.ll_basic_colors);
        // The wheel panel starts hidden, so the preset list is what the user sees first.
        ll_flask_color.setVisibility(View.GONE);
        colorPickerView.addOnColorChangedListener(new OnColorChangedListener()
        {
            @Override
            public void onColorChanged(int selectedColor)
            {
                // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six hex digits; for
                // example 0xFF1E88E5 becomes "#1E88E5".
                ColorPickerDialog.this.selectedColor = String.format("#%06X", (0xFFFFFF & selectedColor));
            }
        });

        view.findViewById(R.id.colorSheetClose).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only wheel colors arrive here, because presets go through onSelect instead.
                if(!TextUtils.isEmpty(selectedColor))
                {
                    listener.onSelect(selectedColor);
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.btn_more_color).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The purchase check runs on each tap rather than once when the dialog is created.
                if (PreferenceManager.getInstance(getActivity()).isPurchased())
                {
                    ll_basic_colors.setVisibility(View.GONE);
                    ll_flask_color.setVisibility(View.VISIBLE);
                }
                else {
                    Intent faqIntent = new Intent(getContext(), InAppBillingActivity.class);
                    startActivity(faqIntent);
                }

            }
        });

        // Restores the preset view. selectedColor is kept, so OK still sends the last wheel color.
        view.findViewById(R.id.btn_less_color).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ll_basic_colors.setVisibility(View.VISIBLE);
                ll_flask_color.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onSelect(String color)
    {
        // Dismisses before forwarding, so the listener runs with the dialog already closing.
        dismiss();
        listener.onSelect(color);
    }
}
