/*
 * Dialog with a text field, the shared colour choices and a Done control. show() opens it through
 * the activity's support FragmentManager, empty or holding the text and colour of a view being
 * edited. Done closes it and, unless the field is empty, hands the text and colour to onDone.
 */
package com.zalmeza.cutecapture.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalmeza.cutecapture.R;

/**
 * A Done tap with an empty field closes the dialog without calling onDone.
 */
public class TextEditorDialogFragment extends DialogFragment {

    /**
     * The tag under which show() adds the dialog to the support FragmentManager.
     */
    public static final String TAG = TextEditorDialogFragment.class.getSimpleName();
    private static final String EXTRA_INPUT_TEXT = "extra_input_text";
    private static final String EXTRA_COLOR_CODE = "extra_color_code";
    private EditText mAddTextEditText;
    /**
     * The colour that will go to onDone; it starts from the arguments and follows each swatch tap.
     */
    private int mColorCode;
    /**
     * Null until setOnTextEditorListener; Done checks it before calling.
     */
    private TextEditor mTextEditor;

    public interface TextEditor {
        void onDone(String inputText, int colorCode);
    }

    /**
     * The fragment is already being shown when it is returned, so the caller attaches the listener
     * afterwards; the listener is only needed by the time Done is tapped.
     */
    public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity,
                                                @NonNull String inputText, int colorCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        // Text and colour travel as arguments and are read back in onCreateView.
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity) {
        // Opens empty with black as the starting colour, for adding new text.
        return show(appCompatActivity, "", Color.BLACK);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_text_dialog, container, false);
        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        // Fills the field with the text being edited, or leaves it empty for the one-argument
        // show.
        mAddTextEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        // The field's own text colour previews the colour that onDone will receive.
        mAddTextEditText.setTextColor(mColorCode);

        PropertiesBSFragment.addColorChoices(view.findViewById(R.id.add_text_color_picker),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A swatch tap changes both the pending colour and the preview; no
                        // callback happens until Done.
                        mColorCode = (int) v.getTag();
                        mAddTextEditText.setTextColor(mColorCode);
                    }
                });

        view.findViewById(R.id.add_text_done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read after dismiss() is called; the EditText is still held in a
                // field, so its text is still there.
                dismiss();
                String inputText = mAddTextEditText.getText().toString();
                // An empty field, or no listener, ends with the dialog closed and nothing passed
                // on.
                if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                    mTextEditor.onDone(inputText, mColorCode);
                }
            }
        });
        return view;
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }
}
