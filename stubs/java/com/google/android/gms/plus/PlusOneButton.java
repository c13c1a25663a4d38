package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for Google+'s +1 button: the sign-in service does not run here. A click opens the
 * initialized URL for a result with the given request code.
 */
public class PlusOneButton extends Button {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(final String url, final int requestCode) {
        setOnClickListener(v -> ((Activity) getContext())
                .startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode));
    }
}
