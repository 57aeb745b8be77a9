/*
 * Text field for a DecimalFormat pattern that checks each edit and saves patterns that parse to
 * the "advanced" shared preferences under the given key. Problems are shown through setError, and
 * HasError reports whether a non-empty error is currently set.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.SharedPreferences;
import android.icu.text.DecimalFormat;

import com.google.android.material.textfield.TextInputEditText;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;

public class FormatEditText extends TextInputEditText
{
    private Context mContext;
    private SharedPreferences mPref;
    private String mPrefTag;
    private String mDefPref;
    /**
     * Only the last character is checked against this set. For example, "0.0x" fails on 'x', while
     * "0.x0" goes on to the DecimalFormat parse.
     */
    private String mSafeChars = "0#.-E,;%'‰¤";
    private boolean mHasError;

    public FormatEditText(Context context, String preftag, String defpref)
    {
        super(context);
        mContext = context;
        mPrefTag = preftag;
        mDefPref = defpref;
        mPref = context.getApplicationContext().getSharedPreferences("advanced", Context.MODE_PRIVATE);
        // setText runs onTextChanged, so the stored pattern is validated and written back when it
        // loads.
        setText(mPref.getString(mPrefTag, mDefPref));
        mHasError = false;
    }

    @Override
    public void setError(CharSequence error)
    {
        if(error != null)
        {
            if(!error.toString().equals("")) mHasError = true;
            else mHasError = false;
        }
        else mHasError = false;
        super.setError(error);
    }

    public boolean HasError()
    {
        return (mHasError);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        try
        {
            // For empty text the index is -1, so substring throws and the catch shows the generic
            // error.
            String test = text.toString().substring(text.length() - 1);
            if(mSafeChars.contains(test)){
                // throws on an invalid pattern
                DecimalFormat format = new DecimalFormat(text.toString());

                double number = 389.123456789;
                format.format(number);
                setError(null);
                super.onTextChanged(text, start, lengthBefore, lengthAfter);

                // commit writes synchronously, and only after the pattern has parsed and formatted
                // a sample number.
                mPref.edit().putString(mPrefTag, text.toString()).commit();
            }else{
                setError(LocalizationHelper.getInstance().
                        getLocalizedString("formatedittext.invalidstr")+test);
            }

        }
        catch (Exception e)
        {
            setError(LocalizationHelper.getInstance().getLocalizedString("formatedittext.errorstr"));
        }
    }

}
