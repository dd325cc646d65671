package hex;

import android.annotation.SuppressLint;

/*............................................................................
Class: HexUtil2
Description: Hex utilities.
............................................................................*/
public class HexUtil2 {

    @SuppressLint("DefaultLocale")
    public static String toHex( byte[] datos, int offset, int size )
    {
    /*...Declare BUffer...................................................*/
        StringBuffer buffer = new StringBuffer();
    /*...check input arguments............................................*/
        if( size<=0 || offset<0 || datos==null )
            return null;

    /*...builf digit by digit.............................................*/
        for( int idx=0; idx<size; idx++ ) {
            buffer.append( Integer.toHexString((datos[idx+offset]&0xF0)>>4 ));
            buffer.append( Integer.toHexString((datos[idx + offset]& 0x0F)) );
        }
    /*...convert to upper case and send back..............................*/
        return buffer.toString().toUpperCase();
    }
}
