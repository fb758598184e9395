/*
 * Drives a vertically scrolling text menu built from item slots and per-group state. init
 * allocates one SelectionState per item, one ItemState per group and seven row slots. setItems
 * loads a group's text ids into the items, and placeItems computes the row positions. scrollDown
 * and scrollUp move the group's cursor and slide the visible window, and paint or paintAlt draw
 * the result. A group's itemCount field serves as its selected row and itemFlags as its number of
 * entries, while visibleIndex maps each on-screen row to an item. init must run before any method
 * that reads the arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public class MenuView {
	public SelectionState[] items;
	public ItemState[] menuItems;
	/**
	 * Number of row slots in use, capped at 7 because init sizes visibleIndex and rowPositions to
	 * 7.
	 */
	public int visibleCount;
	/**
	 * Maps each on-screen row to an item index, or -1 when the row is empty; paint stops at the
	 * first -1.
	 */
	public int[] visibleIndex;
	/**
	 * Screen position of each on-screen row, written by placeItems and read by paint and paintAlt.
	 */
	public Point[] rowPositions;
	/**
	 * setMode accepts only 0 and 1, and only mode 0 has any layout or scroll behaviour.
	 */
	public int mode;
	public int itemCount;
	public int groupCount;
	/**
	 * Number of rows placeItems found to have text; scrolling compares the cursor against the item
	 * in the last of these rows.
	 */
	public int visibleRows;
	public ListLayout layout;

	GameScreen game;
	public int rowShift;
	GameCanvas resources;

	public static int titleY;

	public static int titleHeight;
	public static int titleMargin;

	boolean scrolledDown;

	boolean scrolledUp;

	int tickCount = 0;
	/**
	 * Frame counter for the blinking upsell label in paintAlt, cycling from 0 to 10.
	 */
	public int blinkTick = 0;

	public MenuView(GameScreen game) {
		this.resources = GameCanvas.instance;
		this.game = game;
		this.items = null;
		this.menuItems = null;
		this.visibleIndex = null;
		this.rowPositions = null;
		this.mode = 0;
		this.visibleCount = 7;

		// Taller screens get a wider gap: with a 16-pixel row, shift 1 gives 8 pixels between rows
		// and shift 2 gives 4.
		if (GameScreen.screenHeight > 220) {
			this.rowShift = 1;
		} else {
			this.rowShift = 2;
		}
		// The arrays are still null here, so reset only zeroes visibleRows.
		reset();

		titleMargin = 5;
	}

	/**
	 * Drops the per-row and per-item objects and their arrays so init can allocate fresh ones;
	 * reset must not run again until init has.
	 */
	public void destroy() {
		if (visibleIndex != null) {
			visibleIndex = null;
		}
		if (rowPositions != null) {
			for (int i = visibleCount - 1; i >= 0; i--) {
				rowPositions[i] = null;
			}
			rowPositions = null;
		}
		if (items != null) {
			for (int i = itemCount - 1; i >= 0; i--) {
				if (items[i] != null) {
					items[i] = null;
				}
			}
			items = null;
		}
		if (menuItems != null) {
			for (int i = groupCount - 1; i >= 0; i--) {
				if (menuItems[i] != null) {
					menuItems[i] = null;
				}
			}
			menuItems = null;
		}
	}

	/**
	 * Empties the visible window and resets every item and group in place, keeping the arrays;
	 * each entry must be non-null, which init ensures.
	 */
	public void reset() {
		if (visibleIndex != null) {
			clearVisible();
		}
		this.visibleRows = 0;
		if (items != null) {
			for (int i = itemCount - 1; i >= 0; i--) {
				items[i].reset();
			}
		}
		if (menuItems != null) {
			for (int i = groupCount - 1; i >= 0; i--) {
				menuItems[i].reset();
			}
		}
	}

	/**
	 * Marks every row slot empty with index -1 and position (-1, -1), so nothing is drawn until
	 * the indices are filled again.
	 */
	void clearVisible() {
		for (int i = visibleCount - 1; i >= 0; i--) {
			visibleIndex[i] = -1;
			rowPositions[i].set(-1, -1);
		}
		this.visibleRows = 0;
	}

	/**
	 * Maps row i to item i for the first min(visibleCount, itemCount) rows and leaves later slots
	 * unchanged; with 3 items, rows 0 to 2 get 0, 1 and 2, and rows 3 to 6 keep -1 after
	 * clearVisible.
	 */
	void fillVisibleIndices() {
		for (int i = 0; i < visibleCount && i < itemCount; i++) {
			visibleIndex[i] = i;
		}
	}

	/**
	 * Computes the menu box: full screen width, one header row plus count rows and the gaps
	 * between them, capped at the screen height minus two line heights and kept even. The box is
	 * then placed a quarter of the spare height down, plus 15 pixels.
	 */
	public void layoutRows(int count) {
		layout.reset();
		if (count > visibleCount) {
			count = visibleCount;
		}

		int rowH = GameScreen.lineHeight;
		if (rowH % 2 != 0) rowH++;

		int rowGap = rowH >> rowShift;

		int lineH = GameScreen.lineHeight;
		if (lineH % 2 != 0) lineH--;
		int pad = lineH * 2;
		if (pad % 2 != 0) pad--;

		layout.x = 0;
		layout.width = GameScreen.screenWidth;
		layout.height = rowH + count * rowH + (count - 1) * rowGap;
		if (layout.height > GameScreen.screenHeight - pad) {
			layout.height = GameScreen.screenHeight - pad;
		}
		if (layout.height % 2 != 0) layout.height--;

		// With lineHeight 15, rowShift 1, count 3 and a 320-pixel screen: rowH 16, gap 8, height
		// 16 + 48 + 16 = 80, so y = (240 >> 2) + 15 = 75.
		layout.y = ((GameScreen.screenHeight - layout.height) >> 2) + 15;
	}

	/**
	 * Positions a group's rows in mode 0. It counts the -1 entries among the first count ids,
	 * keeps the rest in itemFlags, and writes each row's x and y into both the item and
	 * rowPositions. It also refills the window from the top, which makes rows drawable again after
	 * setItems emptied it.
	 */
	public void placeItems(int index, int[] ids, int count) {
		fillVisibleIndices();
		// itemFlags takes the uncapped count here and is reduced by the hidden entries further
		// down.
		menuItems[index].itemFlags = count;
		if (count > visibleCount) {
			count = visibleCount;
		}

		// An invalid group, an empty list or more ids than item slots leaves the positions
		// unchanged.
		if (index < 0 || index >= groupCount || count <= 0 || count > itemCount) {
			return;
		}

		byte lh = GameScreen.lineHeight;
		int rowH = lh;
		if (rowH % 2 != 0) rowH++;
		int rowGap = rowH >> rowShift;
		int y = -1;

		int nullCount = 0;
		if (ids != null) {
			for (int visibleN = 0; visibleN < count; visibleN++) {
				if (ids[visibleN] == -1) {
					nullCount++;
				}
			}
		}
		int visible = count - nullCount;
		menuItems[index].itemFlags -= nullCount;

		switch (mode) {
			case 0: {
				visibleRows = visible;
				int width = GameScreen.screenWidth - 30;

				// layoutRows sets layout.x to 0, so rows start 30 pixels from the right screen
				// edge.
				int x = layout.x + width;
				// In connect phase 18, or phase 2 with a pending redraw, the block is centred on
				// the whole screen; with no redraw pending it is centred in the Layout menu area;
				// otherwise y stays -1. Example: a 320-pixel screen, lh 15, gap 8 and 4 rows give
				// (320 - 92) >> 1 = 114.
				if (GameScreen.connectPhase == 18 || (GameScreen.connectPhase == 2 && game.needsRedraw)) {
					y = (GameScreen.screenHeight - ((lh + rowGap) * visible)) >> 1;
				} else if (!game.needsRedraw) {
					y = Layout.menuTop + ((Layout.menuHeight + rowGap) - ((lh + rowGap) * visible) >> 1);
				}

				// Rows advance by the even row height plus the gap, so the example places rows at
				// 114, 138, 162 and 186; position j belongs to row slot j.
				for (int j = 0; j < visible; j++) {
					items[j].scrollOffset = x;
					items[j].animFrame = y;
					rowPositions[j].x = items[j].scrollOffset;
					rowPositions[j].y = items[j].animFrame;
					y += rowH + rowGap;
				}
			}
			break;
		}
	}

	/**
	 * Loads a group's entries. It empties the window, resets every item and stores the header and
	 * softkey ids. The cursor is kept only if it lies in 0 to count-1. Each id other than -1 is
	 * copied into the next free item, with its extra taken from the same source position: ids {5,
	 * -1, 7} with extras {10, 11, 12} give items (5, 10) and (7, 12) and itemFlags 2. A null ids
	 * array marks every item -2 and sets itemFlags to 0.
	 */
	public void setItems(int index, int[] ids, int[] extras, int pressIndex, int dragIndex, int count, int focusIndex, int anchorIndex, int endIndex, int markIndex) {
		if (index < 0 || index >= groupCount) {
			return;
		}

		clearVisible();
		for (int i = 0; i < itemCount; i++) {
			items[i].reset();
		}


		menuItems[index].pressIndex = pressIndex;
		menuItems[index].dragIndex = dragIndex;
		menuItems[index].endIndex = endIndex;
		menuItems[index].markIndex = markIndex;

		if (menuItems[index].itemCount < 0 || menuItems[index].itemCount >= count) {
			menuItems[index].itemCount = 0;
		}

		int hidden = 0;
		if (ids != null) {
			int slot = 0;
			for (int j = 0; j < count; j++) {
				if (ids[j] != -1) {
					items[slot].firstIndex = ids[j];
					if (extras != null && j < extras.length) {
						items[slot].lastIndex = extras[j];
					}
					slot++;
					// Once slot reaches the last item it stays there, so further ids overwrite
					// that item.
					if (slot >= items.length) {
						slot = items.length - 1;
					}
				} else {
					hidden++;
				}
			}
		} else {
			for (int slot = itemCount - 1; slot >= 0; slot--) {
				items[slot].firstIndex = -2;
			}
		}
		if (ids != null) {
			menuItems[index].itemFlags = count - hidden;
		} else {
			menuItems[index].itemFlags = 0;
		}
		// focusIndex and anchorIndex are the fallbacks returned by getValue and getExtra.
		menuItems[index].focusIndex = focusIndex;
		menuItems[index].anchorIndex = anchorIndex;
	}

	/**
	 * Moves the cursor one row down and wraps to the first row after the last. When the cursor
	 * passes the item in the last visible row, the window is rebuilt so the cursor sits in that
	 * row. With 10 entries and 7 visible rows, moving from 6 to 7 gives first = 1, so the rows
	 * show items 1 to 7.
	 */
	public void scrollDown(int index) {
		// Group 1 ignores scrolling while the renderer reports no saved data.
		if (index == 1 && !game.renderer.hasSavedData()) {
			return;
		}
		if (mode == 0) {
			if (menuItems[index].itemCount < menuItems[index].itemFlags - 1) {
				menuItems[index].itemCount++;
				if (menuItems[index].itemCount > visibleIndex[visibleRows - 1]) {
					int first = menuItems[index].itemCount - (visibleRows - 1);
					for (int i = 0; i < visibleCount; i++) {
						if (first + i < menuItems[index].itemFlags) {
							visibleIndex[i] = first + i;
						} else {
							visibleIndex[i] = -1;
						}
					}
				}
				scrolledDown = true;
			} else {
				menuItems[index].itemCount = 0;
				if (menuItems[index].itemFlags > 0) {
					fillVisibleIndices();
				}
			}
		}
	}

	/**
	 * Moves the cursor one row up; above the first visible item, the window restarts at the
	 * cursor. At the top it wraps to the last entry when there is more than one, filling slots
	 * backwards from it: 10 entries and 7 slots give items 3 to 9.
	 */
	public void scrollUp(int index) {
		if (index == 1 && !game.renderer.hasSavedData()) {
			return;
		}
		if (mode == 0) {
			if (menuItems[index].itemCount > 0) {
				menuItems[index].itemCount--;
				if (menuItems[index].itemCount < visibleIndex[0]) {
					int focus = menuItems[index].itemCount;
					for (int i = 0; i < visibleCount; i++) {
						if (focus + i < menuItems[index].itemFlags) {
							visibleIndex[i] = focus + i;
						} else {
							visibleIndex[i] = -1;
						}
					}
				}
				scrolledUp = true;
			} else if (menuItems[index].itemFlags > 1) {
				menuItems[index].itemCount = menuItems[index].itemFlags - 1;
				if (menuItems[index].itemCount > visibleRows - 1) {
					int focus = menuItems[index].itemCount;
					for (int i = visibleCount - 1; i >= 0; i--) {
						visibleIndex[i] = focus--;
					}
				}
			}
		}
	}

	/**
	 * False only when both the selected item's extra and the group's focusIndex are -1, the same
	 * case in which getValue returns -1.
	 */
	public boolean hasAnyValue(int index) {
		if (items[menuItems[index].itemCount].lastIndex == -1 && menuItems[index].focusIndex == -1) {
			return false;
		}
		return true;
	}

	public boolean hasExtra(int index) {
		if (menuItems[index].anchorIndex == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Prefers the selected item's extra value, then the group's focusIndex, else -1.
	 */
	public int getValue(int index) {
		if (items[menuItems[index].itemCount].lastIndex != -1) {
			return items[menuItems[index].itemCount].lastIndex;
		}
		if (menuItems[index].focusIndex != -1) {
			return menuItems[index].focusIndex;
		}
		return -1;
	}

	public int getExtra(int index) {
		if (menuItems[index].anchorIndex != -1) {
			return menuItems[index].anchorIndex;
		}
		return -1;
	}

	/**
	 * Draws a group in the first style. Group 2 is a full-screen page with a centred header and
	 * pager body, and groups 1 and 3 are a title panel. Other groups are the visible list with a
	 * frame behind the selected row. Anchor 17 is Graphics.HCENTER | Graphics.TOP.
	 */
	public void paint(Graphics graphics, int index) {
		if (index == -1) {
			return;
		}
		if (index == 2) {
			graphics.setColor(2099026);
			graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			layout.y = Layout.headerY;
			// pressIndex holds the header text id; -1 means no header.
			if (menuItems[index].pressIndex != -1) {
				resources.font.setStyle(GameCanvas.menuStyle);
				String text = GameCanvas.texts.get(menuItems[index].pressIndex).toUpperCase();
				resources.font.stringWidth(text.toUpperCase());
				resources.font.drawString(graphics, text, GameScreen.screenWidth >> 1, layout.y, 17);
			}
			// The pager body starts two line heights below the header.
			resources.pager.paint(graphics, layout.y + (GameScreen.lineHeight << 1), true);
			graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		} else if (index == 1 || index == 3) {
			// The panel starts two margins above titleY and is titleHeight plus four margins tall.
			game.drawPanel(graphics, 0, titleY - (titleMargin << 1), GameScreen.screenWidth, titleHeight + (titleMargin << 2), -533578);
			resources.font.setStyle(GameCanvas.titleStyle);
			GameCanvas.titleText.paint(graphics, titleMargin, titleY, 17);
		} else {
			resources.font.setStyle(GameCanvas.menuStyle);
			GameView.selectedIndex = menuItems[index].itemCount;
			int visible = visibleRows;
			// setItems with null ids leaves item 0 at -2 with no label, and the list is then
			// skipped.
			if (items[0].firstIndex == -2 && items[0].label == null) {
				visible = 0;
			}
			for (int row = 0; row < visible && visibleIndex[row] != -1 && items[visibleIndex[row]].firstIndex != -1; row++) {
				int itemIdx = visibleIndex[row];
				int anchor = 17;
				// Only rows whose firstIndex is a real text id, neither -1 nor -2, are drawn.
				if ((items[itemIdx].firstIndex != -2 || items[itemIdx].label == null) && items[itemIdx].firstIndex != -1 && items[itemIdx].firstIndex != -2) {
					String text = GameCanvas.texts.get(items[itemIdx].firstIndex);
					resources.font.stringWidth(text.toUpperCase());
					if (menuItems[index].itemCount == itemIdx) {
						// The highlight starts two pixels above the text, is inset by frameMargin
						// on both sides and takes its height from GameScreen.scrollOffset.
						paintFrame(graphics, Layout.frameMargin, rowPositions[row].y - 2, GameScreen.screenWidth - (Layout.frameMargin << 1) - 2, GameScreen.scrollOffset);
					}
					resources.font.drawString(graphics, text.toUpperCase(), GameScreen.screenWidth >> 1, rowPositions[row].y, anchor);
				}
			}
		}
		if (index == 2) {
			game.drawSoftkeys(menuItems[index].endIndex, menuItems[index].markIndex, graphics, false);
		} else {
			game.drawSoftkeys(menuItems[index].endIndex, menuItems[index].markIndex, graphics, true);
		}
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	/**
	 * Fills the box, then outlines it one pixel outside on every side.
	 */
	public void paintFrame(Graphics graphics, int x, int y, int w, int h) {
		graphics.setColor(2753026);
		BaseCanvas.fillBox(graphics, x, y, w, h);
		graphics.setColor(16777215);
		BaseCanvas.drawBox(graphics, x - 1, y - 1, w + 1, h + 1);
	}

	/**
	 * Draws a group in the second style, using left-anchored text (anchor 20 is Graphics.TOP |
	 * Graphics.LEFT) at a computed centre. Groups 2 and 3 are a header and pager page, and groups
	 * 4, 9, 11 and 12 are a pager body centred above the footer. Other groups show a header and
	 * the visible list, with a dot beside the selected row.
	 */
	public void paintAlt(Graphics graphics, int index) {
		if (index == -1) {
			return;
		}
		if (index == 2 || index == 3) {
			layout.y = Layout.headerY;
			if (menuItems[index].pressIndex != -1) {
				resources.font.setStyle(GameCanvas.menuStyle);
				String text = GameCanvas.texts.get(menuItems[index].pressIndex).toUpperCase();
				int textWidth = resources.font.stringWidth(text.toUpperCase());
				// This reads as (screenWidth - textWidth) >> 1: a 100-pixel header on a 240-pixel
				// screen starts at x 70.
				resources.font.drawString(graphics, text, GameScreen.screenWidth - textWidth >> 1, layout.y, 20);
			}
			// Here the pager starts two line heights plus twice the logo height below the header.
			resources.pager.paint(graphics, layout.y + (GameScreen.lineHeight << 1) + (GameScreen.logoImage.getHeight() << 1), true);
			graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		} else if (index == 11) {
			// Centres the pager block above the footer: a 320-pixel screen, footerHeight 40,
			// footerInset 10 and 5 lines of 16 pixels give (320 - 30 - 80) >> 1 = 105.
			resources.pager.paint(graphics, GameScreen.screenHeight - (Layout.footerHeight - Layout.footerInset) - (resources.pager.lineCount * resources.font.getHeight()) >> 1, true);
			graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		} else if (index == 12) {
			resources.pager.paint(graphics, GameScreen.screenHeight - (Layout.footerHeight - Layout.footerInset) - (resources.pager.lineCount * resources.font.getHeight()) >> 1, true);
			graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		} else if (index == 4 || index == 9) {
			resources.font.setStyle(GameCanvas.titleStyle);
			resources.pager.paint(graphics, GameScreen.screenHeight - (Layout.footerHeight - Layout.footerInset) - (resources.pager.lineCount * resources.font.getHeight()) >> 1, true);
			graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		} else {
			layout.y = Layout.headerY;
			if (menuItems[index].pressIndex != -1) {
				resources.font.setStyle(GameCanvas.menuStyle);
				String text = GameCanvas.texts.get(menuItems[index].pressIndex).toUpperCase();
				int textWidth = resources.font.stringWidth(text.toUpperCase());
				resources.font.drawString(graphics, text, GameScreen.screenWidth - textWidth >> 1, layout.y, 20);
			}
			GameScreen.lastMenuIndex = menuItems[index].itemCount;
			int visible = visibleRows;
			if (items[0].firstIndex == -2 && items[0].label == null) {
				visible = 0;
			}
			for (int row = 0; row < visible && visibleIndex[row] != -1 && items[visibleIndex[row]].firstIndex != -1; row++) {
				int itemIdx = visibleIndex[row];
				resources.font.setStyle(GameCanvas.menuStyle);
				if ((items[itemIdx].firstIndex != -2 || items[itemIdx].label == null) && items[itemIdx].firstIndex != -1 && items[itemIdx].firstIndex != -2) {
					String text = GameCanvas.texts.get(items[itemIdx].firstIndex);
					int textWidth = resources.font.stringWidth(text.toUpperCase());
					int x = GameScreen.screenWidth - textWidth >> 1;
					if (GameMIDlet.showUpsell) {
						// the second entry of the main menu blinks with the upsell label
						if (itemIdx == 1 && index == 0) {
							text = GameMIDlet.moreGamesName;
							// blinkTick runs 1 to 10 and then 0, and the label is drawn only while
							// it is below 5, so it shows for 5 of every 11 frames.
							blinkTick++;
							if (blinkTick > 10) {
								blinkTick = 0;
							}
							if (blinkTick < 5 || blinkTick > 10) {
								resources.font.drawString(graphics, text.toUpperCase(), x, rowPositions[row].y, 20);
							}
						} else {
							resources.font.drawString(graphics, text.toUpperCase(), x, rowPositions[row].y, 20);
						}
					} else {
						resources.font.drawString(graphics, text.toUpperCase(), x, rowPositions[row].y, 20);
					}
					if (menuItems[index].itemCount == itemIdx) {
						resources.font.setStyle(GameCanvas.menuStyle);
						// The selected row gets a filled 8 by 8 circle 15 pixels left of the text,
						// 2 pixels below the row top.
						int dotW = 8;
						int dotH = 8;
						graphics.setColor(16776960);
						graphics.fillArc((GameScreen.screenWidth - textWidth >> 1) - 15, rowPositions[row].y + 2, dotW, dotH, 0, 360);
					}
					// While the renderer reports no saved data, row 1 of group 1 is struck through
					// at half the height of 'R', across the text width.
					if (index == 1 && itemIdx == 1 && !game.renderer.hasSavedData()) {
						graphics.setColor(-9496821);
						BaseCanvas.drawBox(graphics, x, rowPositions[row].y + (resources.font.charHeight('R') >> 1), resources.font.stringWidth(text.toUpperCase()), 1);
					}
				}
			}
		}
		game.drawSoftkeys(menuItems[index].endIndex, menuItems[index].markIndex, graphics, false);
	}

	/**
	 * Values above 7 are ignored because the row arrays hold 7 slots; init sets the count back to
	 * 7.
	 */
	public void setVisibleCount(int visibleCount) {
		if (visibleCount <= 7) {
			this.visibleCount = visibleCount;
		}
	}

	public void setMode(int mode) {
		if (mode >= 2 || mode < 0) {
			return;
		}
		this.mode = mode;
	}

	/**
	 * A zero item or group count returns early and keeps the earlier arrays; otherwise everything
	 * is destroyed, reallocated and reset.
	 */
	public void init(int itemCount, int groupCount) {
		if (itemCount == 0 || groupCount == 0) {
			return;
		}
		destroy();
		layout = new ListLayout();
		this.visibleCount = 7;
		visibleIndex = new int[visibleCount];
		rowPositions = new Point[visibleCount];
		for (int i = visibleCount - 1; i >= 0; i--) {
			rowPositions[i] = new Point();
		}
		this.itemCount = itemCount;
		items = new SelectionState[itemCount];
		for (int i = itemCount - 1; i >= 0; i--) {
			items[i] = new SelectionState(this);
		}
		this.groupCount = groupCount;
		menuItems = new ItemState[groupCount];
		for (int i = groupCount - 1; i >= 0; i--) {
			menuItems[i] = new ItemState(this);
		}
		reset();
	}
}
