package hex;

import android.annotation.SuppressLint;

import codec.tlv.ByteUtils;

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

    /*...Parse a hex string (two digits a byte) into bytes....................*/
    public static byte[] hexToBytes( String hex )
    {
        return ByteUtils.hexToBytes( hex );
    }

    /*...Whole array to hex...................................................*/
    public static String bytesToHexString( byte[] datos )
    {
        return datos==null ? null : toHex( datos, 0, datos.length );
    }

    /*...Pause the calling thread.............................................*/
    public static void sleep( long millis )
    {
        try {
            Thread.sleep( millis );
        } catch( InterruptedException e ) {
            Thread.currentThread().interrupt();
        }
    }
}
