package com.brinera.gestoreservizio;

import android.view.View;
import android.widget.Spinner;

/**
 * The controls every report chart tab shares: the from and to month views and the spinner of the
 * value shown.
 */
public interface CommonControlsInterface
{
    View getDaMeseView();

    View getAMeseView();

    Spinner getDatoSpinner();
}
