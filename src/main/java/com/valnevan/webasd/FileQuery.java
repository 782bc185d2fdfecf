/*
 * Shows a blocking file chooser and returns the chosen path as an absolute string, or null when
 * the user does not approve a choice.
 */
package com.valnevan.webasd;

import java.io.File;

import javax.swing.JFileChooser;

/** Exposes a file or folder selection dialog. */
public class FileQuery
{
    /**
     * type is a JFileChooser selection-mode constant; the dialog opens on initialDir with no
     * parent window and an OK approve button.
     */
    public static String queryForFileName( String title, int type, String initialDir )
    {
        JFileChooser chooser = new JFileChooser( new File( initialDir ), new SimpleWindowsFileSystemView() );
        chooser.setFileSelectionMode( type );
		chooser.setDialogTitle( title );
        
		int option = chooser.showDialog( null, "OK" );
        
		String fileName = null;
        
		// Cancel, closing the window or a chooser error leaves fileName null.
		if( option == JFileChooser.APPROVE_OPTION )
        {
            File file = chooser.getSelectedFile();
            if( file != null )
            {
                // In files-and-directories mode a selected file yields its directory
                if( type == JFileChooser.FILES_AND_DIRECTORIES && !file.isDirectory() )
                {
                    fileName = chooser.getCurrentDirectory() != null ? chooser.getCurrentDirectory().getAbsolutePath() : null;                   
                }
                else
                {
                    fileName = chooser.getSelectedFile() != null ? chooser.getSelectedFile().getAbsolutePath() : null;
                }
            }
        }

		return( fileName );
    }
}
