package com.belretec.awt.windawt;

import java.awt.PrintJob;

/**
 * PrintControl creates print jobs for a destination, paper size and orientation.
 *
 */
public interface PrintControl {

        // Output destination.
    final static int PRINTER = 0;  // deliver to a printer
    final static int FILE    = 1;  // write into file
    /**
     * Each *_N count must stay one above the highest value in its group.
     */
    final static int DEST_N  = 2;  //num of destination types

	int	LANDSCAPE = 0;  // paper in horizontal position
	int	PORTRAIT = 1;  // paper in vertical (default) position
	int	ORIENT_N = 2; //num of orient types

	// When a paper size index is used its value ranges from 0
	// to PAPER_N-1.
	int	PAPER_LETTER 	= 0; //  8.5 x 11.0 inches
	int	PAPER_LEGAL  	= 1; //  8.5 x 14.0 inches
	int	PAPER_EXECUTIVE = 2; //  7.5 x 10.0 inches
	int	PAPER_A4     	= 3; //  210 x 297 mm
	/**
	 * A new size also needs cases in PSPrintControl's paper switches.
	 */
	int	PAPER_N      	= 4; //num of paper sizes

	PrintJob createPrintJob(int  	dest,
			        String 	printer,
			        String	options,
			        String	title,
			        int  	paperSize,
			        int  	orient,
			        int  	copies);
}
