/*
 * Draws a square board cell in one of eight color pairs, as a beveled block, an empty outline or a
 * framed border. Each style is drawn once into an offscreen image of the given size on first use,
 * and later calls just draw that image. Position x,y is in cell units, and row 0 is never drawn,
 * so row y lands at pixel row (y - 1) * size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ColorCell {

	/**
	 * Each row holds a light face color, then a darker shade used for the bevel and the
	 * lower-right edge. colorIndex selects the row.
	 */
	private static int[][]	colorPairs			= {
		{	0xf0f000,	0xacac26 },
		{	0x00f0f0,	0x00a8a8 },
		{	0xa000f0,	0x8011ac },
		{	0x00a000,	0x006000 },
		{	0x0000f0,	0x2626ac },

		{	0xf00000,	0xac2626 },
		{	0x00f000,	0x26ac26 },
		{	0x999999,	0x555555 } };

	/**
	 * These caches belong to each instance and are indexed by colorIndex. copy() builds a new
	 * cell, so the copy starts with empty caches, and a cached image keeps the size passed on its
	 * first paint.
	 */
	private Image[]	cellImages			= new Image[ ColorCell.colorPairs.length ];
	private Image[]	borderImages		= new Image[ ColorCell.colorPairs.length ];
	private Image	emptyImage;

	private int		colorIndex;

	public int		x, y;

	public final ColorCell copy() {
		return new ColorCell( colorIndex, x, y );
	}

	public ColorCell(int colorIndex, int x, int y) {
		this.colorIndex = colorIndex;

		this.x = x;
		this.y = y;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void paintBevel(Graphics g, int size) {
		if (y > 0) {
			if ( cellImages[ colorIndex ] == null ) {
				cellImages[ colorIndex ] = Image.createImage( size, size );
				Graphics cg = cellImages[ colorIndex ].getGraphics();

				cg.setColor( colorPairs[ colorIndex ][ 0 ] );
				cg.fillRect( 0, 0, size, size );
				ImageUtil.fillBevel( cg, colorPairs[ colorIndex ][ 0 ], colorPairs[ colorIndex ][ 1 ], 2, 2, size - 4, size - 4, true );

				cg.setColor( 0xeeeeee );
				cg.drawLine( 0, 0, 0, size - 2 );
				cg.drawLine( 0, 0, size - 2, 0 );

				cg.setColor( colorPairs[ colorIndex ][ 1 ] );
				cg.drawLine( size - 1, 1, size - 1, size - 1 );
				cg.drawLine( 1, size - 1, size - 1, size - 1 );
			}

			// For example, size 10, x 3 and y 2 draw at pixel (30, 10).
			g.drawImage( cellImages[ colorIndex ], x * size, ( y - 1 ) * size, Graphics.TOP | Graphics.LEFT );
		}
	}

	public final void paintOutline(Graphics g, int size) {
		if (y > 0) {
			if ( emptyImage == null ) {
				emptyImage = Image.createImage( size, size );
				Graphics cg = emptyImage.getGraphics();

				cg.setColor( 0x000000 );
				cg.fillRect( 0, 0, size, size );

				cg.setColor( 0x303333 );
				cg.drawRect( 0, 0, size, size );
			}

			g.drawImage( emptyImage, x * size, ( y - 1 ) * size, Graphics.TOP | Graphics.LEFT );
		}
	}

	public final void paintFrame(Graphics g, int size) {
		if (y > 0) {
			if ( borderImages[ colorIndex ] == null ) {
				borderImages[ colorIndex ] = Image.createImage( size, size );
				Graphics cg = borderImages[ colorIndex ].getGraphics();

				cg.setColor( 0x000000 );
				cg.fillRect( 0, 0, size, size );

				cg.setColor( 0x704141 );
				cg.drawRect( 2, 2, size - 4, size - 4 );
				cg.drawRect( 4, 4, size - 8, size - 8 );
			}

			g.drawImage( borderImages[ colorIndex ], x * size, ( y - 1 ) * size, Graphics.TOP | Graphics.LEFT );
		}
	}
}
