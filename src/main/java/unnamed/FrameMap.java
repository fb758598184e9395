/*
 * Holds sprite-sheet images and frame layout data for composite animations, and draws them.
 * readData parses a table of source rectangles per image type, plus animations whose columns hold
 * entries that each place one rectangle at an offset. loadParts loads one image per type index.
 * drawAnimation blits every entry of one column from the matching image, flipping horizontally on
 * request. getPartPosition reports where one rectangle lands, and reset drops all images and
 * parsed data so the object can be loaded again. readData and loadParts must both run before
 * drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FrameMap implements Resettable {

	SpriteImage[] parts;

	/**
	 * Source rectangles, indexed first by image type and then by rectangle index.
	 */
	ShortRect partRects[][];

	/**
	 * Parsed animations; each column of an animation is a Part whose entries are all drawn
	 * together.
	 */
	public TileGroup animations[];

	DataReader input = new DataReader();

	Bounds pointA = new Bounds();

	Bounds pointB = new Bounds();

	public FrameMap() {

	}

	/**
	 * parts[i] becomes the image used by every entry whose typeIndex is i.
	 */
	public void loadParts(int set[]) {
		parts = new SpriteImage[set.length];
		for (int i = 0; i < set.length; i++) {
			parts[i] = new SpriteImage();
			parts[i].loadImage(set[i], null);
		}
	}

	/**
	 * A second call does nothing, because parts is already null.
	 */
	public void releaseParts() {
		if (parts != null) {
			for (byte i = 0; i < parts.length; i++) {
				if (parts[i] != null) {
					parts[i].destroy();
					parts[i] = null;
				}
			}

			if (parts != null)
				parts = null;
		}
	}

	public void reset() {
		// animCount is captured as the loop bound for clearing the animations and is zeroed only
		// at the end.
		int animCount = this.animCount;

		releaseParts();

		if (animations != null) {
			for (int i = 0; i < animCount; i++) {
				int columns = animations[i].columns;

				for (int col = 0; col < columns; col++) {
					int frameCount = animations[i].parts[col].entryCount;

					for (int entry = 0; entry < frameCount; entry++) {
						if (animations[i].parts[col].entries[entry] != null)
							animations[i].parts[col].entries[entry] = null;
					}

					animations[i].parts[col].entryCount = 0;

					if (animations[i].parts[col].entries != null)
						animations[i].parts[col].entries = null;
				}

				animations[i].columns = 0;

				if (animations[i].parts != null)
					animations[i].parts = null;
			}

			animations = null;
		}

		if (partRects != null) {
			for (int id = 0; id < partRects.length; id++) {
				if (partRects[id] != null) {
					partRects[id] = null;
				}
			}

			partRects = null;
		}

		this.animCount = 0;
	}

	public void readData(int dataId) {
		short entryCount = 0;
		short partIndex = 0;
		byte typeIndex = 0;
		short partCount = 0;

		// The stream is read through this.input after the bank for dataId is selected.
		ImageLoader.setBank(dataId);

		// Layout: a type-count byte, then for each type a short count followed by rectangles of
		// four shorts each.
		typeCount = this.input.readByte();

		this.partRects = new ShortRect[typeCount][];

		for (int type = 0; type < typeCount; type++) {
			partCount = this.input.readShort();
			this.partRects[type] = new ShortRect[partCount];

			short[] coords = new short[4];

			// Only partCount >> 3 rectangles are read per type, though partCount slots are
			// allocated. For example, a count of 40 gives 40 slots and 5 rectangles; the other
			// slots stay null.
			for (int i = 0; i < (partCount >> 3); i++) {
				for (int j = 0; j < 4; j++) {
					coords[j] = this.input.readShort();
				}

				this.partRects[type][i] = new ShortRect(coords[0], coords[1],
						coords[2], coords[3]);

			}
		}

		// Then comes a short animation count. Each animation has three shorts (columns, rows,
		// spacing). Each column has five shorts (entry count, frame width, frame height, origin x,
		// origin y), followed by its entries of three shorts, a boolean and a type byte.
		short animCount = this.input.readShort();
		this.animCount = animCount;

		this.animations = new TileGroup[animCount];

		for (int anim = 0; anim < animCount; anim++) {
			short columns = this.input.readShort();

			short repeat = this.input.readShort();

			short spaceBetweenAnimations = this.input.readShort();

			this.animations[anim] = new TileGroup();

			this.animations[anim].columns = columns;
			this.animations[anim].rows = repeat;
			this.animations[anim].spacing = spaceBetweenAnimations;

			this.animations[anim].parts = new Part[columns];

			for (int col = 0; col < columns; col++) {
				entryCount = this.input.readShort();

				short frameWidth = this.input.readShort();
				short frameHeight = this.input.readShort();
				short horizontalCompensation = this.input.readShort();
				short verticalCompensation = this.input.readShort();

				this.animations[anim].parts[col] = new Part();

				this.animations[anim].parts[col].entryCount = entryCount;

				this.animations[anim].parts[col].frameWidth = frameWidth;

				this.animations[anim].parts[col].frameHeight = frameHeight;

				this.animations[anim].parts[col].originX = horizontalCompensation;

				this.animations[anim].parts[col].originY = verticalCompensation;

				this.animations[anim].parts[col].entries = new PartEntry[entryCount];

				for (int entry = 0; entry < entryCount; entry++) {

					short horizontalOffset = this.input.readShort();
					short verticalOffset = this.input.readShort();
					partIndex = this.input.readShort();

					boolean mirrored = this.input.readBoolean();

					typeIndex = this.input.readByte();

					Part part = animations[anim].parts[col];
					part.entries[entry] = new PartEntry();
					part.entries[entry].offsetX = horizontalOffset;
					part.entries[entry].offsetY = verticalOffset;
					part.entries[entry].partIndex = partIndex;
					part.entries[entry].mirrored = mirrored;
					part.entries[entry].typeIndex = typeIndex;
				}
			}
		}
	}

	public void drawAnimation(Graphics graphics, Renderer context,
			boolean useGroupA, int animIndex, int partIndex, int baseX,
			int baseY, int anchor) {
		int offsetX = 0;
		int offsetY = 0;
		int partId = 0;
		int entryCount = 0;
		boolean mirror = useGroupA;
		int width = 0;
		int height = 0;
		int srcY = 0;
		int srcX = 0;

		int currentAnim = animIndex;
		int currentPart = partIndex;

		// Nothing is drawn when animations is null or animIndex is negative.
		if (animations == null) {
			return;
		}

		if (currentAnim >= 0 && currentPart <= animations[currentAnim].columns) {
			entryCount = animations[currentAnim].parts[currentPart].entryCount;

			for (int i = 0; i < entryCount; i++) {
				int entryX = animations[currentAnim].parts[currentPart].entries[i].offsetX;
				int entryY = animations[currentAnim].parts[currentPart].entries[i].offsetY;
				int rectIndex = animations[currentAnim].parts[currentPart].entries[i].partIndex;

				int type = animations[currentAnim].parts[currentPart].entries[i].typeIndex;
				int frameWidth = animations[currentAnim].parts[currentPart].frameWidth;

				width = partRects[type][rectIndex].width;
				height = partRects[type][rectIndex].height;
				srcY = partRects[type][rectIndex].top;
				offsetY = entryY + baseY;
				mirror = useGroupA;

				// With useGroupA the entry is mirrored across the frame width. For example,
				// frameWidth 40, offsetX 5 and width 10 place it at baseX + 25 instead of baseX +
				// 5.
				if (useGroupA) {
					offsetX = baseX + (frameWidth - entryX - width);
					srcX = partRects[type][rectIndex].left;
				} else {
					offsetX = baseX + entryX;
					srcX = this.partRects[type][rectIndex].left;
				}

				// An entry's own mirrored flag inverts the flip, so a mirrored entry inside a
				// flipped drawing is drawn unflipped.
				if (this.animations[currentAnim].parts[currentPart].entries[i].mirrored) {
					mirror = !useGroupA;
				}

				partId = 0 + type;

				// The image is chosen by the entry's type index, the same index that selects the
				// rectangle table.
				drawPart(graphics, context, parts[partId], mirror, offsetX,
						offsetY, srcX, srcY, width, height, anchor);
			}
		}
	}

	/**
	 * Passes transform code 0 when transformed is false and 2 when it is true; the renderer
	 * interprets the code.
	 */
	public void drawPart(Graphics g, Renderer r, SpriteImage image,
			boolean transformed, int x, int y, int srcX, int srcY, int width, int height,
			int align) {
		if (!transformed) {
			r.draw(g, image, x, y, srcX, srcY, width, height, 0, align);
		} else if (transformed) {
			r.draw(g, image, x, y, srcX, srcY, width, height, 2, align);
		}
	}

	/**
	 * Scans the column's entries from last to first for one that uses rectIndex with type 0, and
	 * places its rectangle at x, y with the same flip rule as drawAnimation. Entries of other
	 * types are skipped. With no match, the new Bounds is returned with its initial values.
	 */
	public Bounds getPartPosition(boolean useGroupA, int animIndex,
			int partIndex, int rectIndex, int x, int y) {

		int partIndex1 = partIndex;
		int animIndex1 = animIndex;
		int rectIndex1 = rectIndex;

		Bounds bounds1 = new Bounds();

		for (int i = animations[animIndex1].parts[partIndex1].entryCount - 1; i >= 0; i--) {
			if (this.animations[animIndex1].parts[partIndex1].entries[i].partIndex == rectIndex1) {

				byte type = this.animations[animIndex1].parts[partIndex1].entries[i].typeIndex;
				if (type == 0) {
					int frameWidth = this.animations[animIndex1].parts[partIndex1].frameWidth;
					int frameHeight = this.animations[animIndex1].parts[partIndex1].frameHeight;
					bounds1.width = this.partRects[type][rectIndex1].width;
					bounds1.height = this.partRects[type][rectIndex1].height;
					if (useGroupA) {
						bounds1.x = (x + (frameWidth
								- this.animations[animIndex1].parts[partIndex1].entries[i].offsetX - bounds1.width));
					} else {
						bounds1.x = (x + this.animations[animIndex1].parts[partIndex1].entries[i].offsetX);
					}

					bounds1.y = (this.animations[animIndex1].parts[partIndex1].entries[i].offsetY + y);

					return bounds1;
				}
			}
		}

		return bounds1;
	}

	/**
	 * Number of image types read by readData; it also sizes partRects.
	 */
	byte typeCount;

	/**
	 * Number of parsed animations; reset uses it as its loop bound.
	 */
	int animCount;
}
