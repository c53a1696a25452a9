import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds the data file /365Casino.pdb (a Palm resource database) from its
 * readable source, src/main/data/365Casino.xml, whose format is described at
 * the top of that file.
 *
 * Run (Java 17 single-file launch; Maven does it in generate-resources):
 *   java src/build/PdbBuilder.java src/main/data/365Casino.xml target/classes/365Casino.pdb
 *
 * The layouts written are the ones the game's code reads: aFRM (Form.load and
 * GadgetContainer.loadChildren), aMNU (ScriptPlayer.loadSequence), aBST
 * (FontBase.loadSet), aFNT (BlobFont.loadFont), aSCA 1 (the size table,
 * GameEngine), aPLN (a PNG), aSTR (UTF-8 text), aSND (kind byte + media file).
 */
public class PdbBuilder
{
	/** Strings given inline (text="...") get ids from here up. */
	static final int FIRST_INLINE_STRING = 60000;
	/**
	 * The u16 0xFFFF written where an id or size is absent; num("none") also yields it.
	 */
	static final int NONE = 65535;

	/** Type + id (e.g. "aFRM01000") -> record bytes; sorted, so the file is the same on every build. */
	final TreeMap<String, byte[]> records = new TreeMap<>();
	/** Size table (aSCA 1): pixel value -> index, in the order first used. */
	final LinkedHashMap<Integer, Integer> sizes = new LinkedHashMap<>();
	/**
	 * Every string id and its text, explicit and inline alike; sorted, and written as aSTR
	 * records.
	 */
	final TreeMap<Integer, String> strings = new TreeMap<>();
	/**
	 * Text to its inline id, so the same text used twice gets one id.
	 */
	final Map<String, Integer> inlineStrings = new HashMap<>();
	/** Sprite id -> set id: sprite ids are global in the engine. */
	final Map<Integer, Integer> spriteSets = new HashMap<>();

	public static void main(String[] args) throws Exception
	{
		// Lets the AWT image and font work below run without a display.
		System.setProperty("java.awt.headless", "true");
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0])).getDocumentElement();
		PdbBuilder builder = new PdbBuilder();
		X pdb = new X(root);
		builder.build(pdb);
		File out = new File(args[1]);
		// getAbsoluteFile gives a bare file name a parent, so getParentFile is not null.
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out))
		{
			stream.write(builder.database(pdb.get("name", "365Casino"), pdb.get("type", "data"), pdb.get("creator", "AwCG")));
		}
		// Must come after database(), which reads the root's name, type and creator; done() would
		// otherwise reject them as unknown.
		pdb.done();
		System.out.println("PdbBuilder: " + builder.records.size() + " records -> " + out);
	}

	void build(X pdb) throws Exception
	{
		// explicit strings first: inline ones must not take their ids
		for (X section : pdb.children())
			if (section.name.equals("strings"))
				for (X s : section.children())
				{
					if (!s.name.equals("string"))
						throw new IllegalArgumentException("unknown element <" + s.name + "> in <strings>");
					int id = s.id();
					if (strings.put(id, s.text()) != null)
						throw new IllegalArgumentException("string " + id + " given twice");
					s.done();
				}
		for (X section : pdb.children())
		{
			// <strings> was filled in the first pass, so it gets no items here, but its done()
			// still runs.
			for (X item : section.name.equals("strings") ? new ArrayList<X>() : section.children())
			{
				switch (section.name + "/" + item.name)
				{
				case "forms/form": add("aFRM", item.id(), form(item)); break;
				case "menus/menu": add("aMNU", item.id(), menu(item)); break;
				case "spritesets/spriteset": add("aBST", item.id(), spriteSet(item)); break;
				case "fonts/font": add("aFNT", item.id(), font(item)); break;
				case "planes/plane": add("aPLN", item.id(), plane(item)); break;
				case "sounds/sound": sounds(item); break;
				default: throw new IllegalArgumentException("unknown element <" + item.name + "> in <" + section.name + ">");
				}
				item.done();
			}
			section.done();
		}
		// Written only after every form and menu, so the inline strings that text() added are
		// included.
		for (Map.Entry<Integer, String> s : strings.entrySet())
			add("aSTR", s.getKey(), s.getValue().getBytes(StandardCharsets.UTF_8));
		// The size table comes last, once every size() call is made; its order is the order of
		// first use.
		Out table = new Out();
		for (int size : sizes.keySet())
			table.u16(size);
		add("aSCA", 1, table.bytes());
	}

	void add(String type, int id, byte[] data)
	{
		// Five zero-padded digits hold any u16 id and make string order equal numeric order within
		// a type, e.g. "aFRM01000".
		if (records.put(type + String.format("%05d", id), data) != null)
			throw new IllegalArgumentException(type + " " + id + " given twice");
	}

	/** The Palm resource database: 78-byte header, 10-byte record list, 2 pad bytes, records. */
	byte[] database(String name, String type, String creator)
	{
		Out o = new Out();
		byte[] nameBytes = new byte[32];
		// The name is zero-padded to 32 bytes; more than 32 characters makes arraycopy throw.
		System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, nameBytes, 0, name.length());
		o.raw(nameBytes);
		o.u16(1);	// attributes: resource database
		o.u16(1);	// version
		o.u32(0); o.u32(0); o.u32(0);	// creation, modification, last backup dates
		o.u32(0); o.u32(0); o.u32(0);	// modification number, appInfoID, sortInfoID
		// Type and creator must be four ASCII characters each, or every later header field shifts.
		o.raw(type.getBytes(StandardCharsets.US_ASCII));
		o.raw(creator.getBytes(StandardCharsets.US_ASCII));
		o.u32(0); o.u32(0);	// uniqueIDSeed, nextRecordListID
		o.u16(records.size());
		// The header is 32 name + 4 + 24 + 8 + 8 + 2 = 78 bytes. With 3 records, the first data
		// starts at 78 + 30 + 2 = 110.
		int offset = 78 + 10 * records.size() + 2;
		for (Map.Entry<String, byte[]> r : records.entrySet())
		{
			// A key splits into a 4-character type and a 5-digit id.
			o.raw(r.getKey().substring(0, 4).getBytes(StandardCharsets.US_ASCII));
			o.u16(Integer.parseInt(r.getKey().substring(4)));
			o.u32(offset);
			offset += r.getValue().length;
		}
		// The two pad bytes that offset already counts.
		o.u16(0);
		for (byte[] data : records.values())
			o.raw(data);
		return o.bytes();
	}

	// ---- sizes and strings -------------------------------------------------

	/** Index of a pixel size in the size table. */
	int size(int pixels)
	{
		Integer index = sizes.get(pixels);
		if (index == null)
		{
			// A new size takes the next index; the first size used is 0.
			index = sizes.size();
			sizes.put(pixels, index);
		}
		return index;
	}

	/** A size attribute: pixels, or "none"/"auto" (65535). */
	int size(X x, String attr, String def)
	{
		String v = x.get(attr, def);
		// "none" and "auto" take no place in the size table.
		return v.equals("none") || v.equals("auto") ? NONE : size(num(v));
	}

	/** The string id of attribute textAttr (inline text) or idAttr (a string id of <strings>); 65535 if neither. */
	int text(X x, String textAttr, String idAttr)
	{
		String text = x.opt(textAttr);
		String id = x.opt(idAttr);
		if (text != null && id != null)
			throw new IllegalArgumentException(x + ": both " + textAttr + " and " + idAttr);
		if (id != null)
		{
			// Explicit strings are all loaded before the first text() call, so this check sees
			// them all.
			if (!strings.containsKey(num(id)))
				throw new IllegalArgumentException(x + ": string " + id + " is not in <strings>");
			return num(id);
		}
		if (text == null)
			return NONE;
		Integer inline = inlineStrings.get(text);
		if (inline == null)
		{
			// Ids follow first appearance: the first distinct text is 60000, the next 60001. An
			// explicit string there throws.
			inline = FIRST_INLINE_STRING + inlineStrings.size();
			if (strings.containsKey(inline))
				throw new IllegalArgumentException("string " + inline + " is in the inline range");
			inlineStrings.put(text, inline);
			strings.put(inline, text);
		}
		return inline;
	}

	// ---- aFRM ----------------------------------------------------------------

	/** A form: the 51-byte header read by Form.load, then its gadgets. */
	byte[] form(X f)
	{
		Out o = new Out();
		// Read only so done() accepts the attribute.
		f.get("name", "");	// for the reader only
		o.ids(f.get("frame", ""), 8);
		o.u8(f.num("frameAlpha", "255"));
		o.ids(f.get("caption", ""), 3);
		o.u8(f.num("captionAlpha", "255"));
		o.u16(f.num("titleFont", "0"));
		o.u8(f.num("titleAlpha", "255"));
		o.u16(text(f, "title", "titleId"));
		o.u8(f.num("bgAlpha", "255"));
		o.rgb(f.get("bg", "#000000"));
		o.u8(f.num("focusAlpha", "0"));
		o.rgb(f.get("focusColor", "#000000"));
		// Width and height have no default and are required.
		o.u16(size(f, "width", null));
		o.u16(size(f, "height", null));
		o.u16(f.num("menu", "none"));
		int flags = f.num("flags", "0");
		o.u16(flags);
		// Flag bit 0 puts a two-byte empty state block right after the flags.
		if ((flags & 1) != 0)
			o.u16(0);	// an empty state block
		o.u16(size(f, "padding", "none"));
		o.u16(f.num("focus", "none"));
		gadgets(o, f);
		return o.bytes();
	}

	void gadgets(Out o, X parent)
	{
		List<X> list = parent.children();
		// A u16 count, then the gadgets; containers recurse through here.
		o.u16(list.size());
		for (X g : list)
		{
			gadget(o, g);
			// Runs after every field is written, so any unread attribute is caught.
			g.done();
		}
	}

	/** A gadget: the 22 common bytes (GadgetContainer.readCommon), then its type's fields. */
	void gadget(Out o, X g)
	{
		int type;
		switch (g.name)
		{
		case "button": type = 1; break;
		case "label": type = 3; break;
		case "checkbox": type = 4; break;
		case "graphic": type = 7; break;
		case "textview": type = 11; break;
		case "table": type = 12; break;
		case "spinner": type = 13; break;
		case "container": type = 14; break;
		default: throw new IllegalArgumentException("unknown gadget <" + g.name + ">");
		}
		// The common 22 bytes: u16 id 2, u8 type 1, two anchors of 5, u8 align 1, four u16
		// neighbours 8.
		o.u16(g.id());
		o.u8(type);
		anchor(o, g.get("x", "0"), true);
		anchor(o, g.get("y", "0"), false);
		o.u8(code(g.get("align", "left"), "left", 0, "center", 1, "right", 2));
		o.u16(g.num("up", "none"));
		o.u16(g.num("right", "none"));
		o.u16(g.num("down", "none"));
		o.u16(g.num("left", "none"));
		switch (type)
		{
		case 1:
		case 13:
			o.u16(text(g, "text", "textId"));
			o.ids(g.get("normal", ""), 3);
			o.u8(g.num("normalAlpha", "255"));
			o.ids(g.get("focused", ""), 3);
			o.u8(g.num("focusedAlpha", "255"));
			o.ids(g.get("pressed", ""), 3);
			o.u8(g.num("pressedAlpha", "255"));
			o.u16(g.num("font", "0"));
			o.u16(size(g, "textOffset", "none"));
			// A spinner is a button's layout plus one flags byte.
			if (type == 13)
				o.u8(g.num("flags", "0"));
			break;
		case 3:
			o.u16(text(g, "text", "textId"));
			o.u16(size(g, "width", "auto"));
			o.u16(size(g, "height", "auto"));
			o.u16(g.num("font", "0"));
			break;
		case 4:
			o.u16(text(g, "text", "textId"));
			o.u16(g.num("group", "0"));
			o.ids(g.get("normal", ""), 2);
			o.u8(g.num("normalAlpha", "255"));
			o.ids(g.get("focused", ""), 2);
			o.u8(g.num("focusedAlpha", "255"));
			o.u16(size(g, "spacing", "none"));
			o.u16(size(g, "width", "auto"));
			o.u16(size(g, "height", "auto"));
			o.u16(g.num("font", "0"));
			o.u8(g.num("checked", "0"));
			break;
		case 7:
			o.u16(g.num("sprite", "none"));
			o.u8(g.num("alpha", "255"));
			o.u16(size(g, "width", "auto"));
			o.u16(size(g, "height", "auto"));
			break;
		case 11:
			o.u16(text(g, "text", "textId"));
			o.u16(size(g, "width", "auto"));
			o.u16(size(g, "height", "auto"));
			o.u16(g.num("font", "0"));
			colours(o, g, "bg", "border");
			o.ids(g.get("padding", "0,0,0,0"), 4);
			o.u8(g.num("textAlign", "0"));
			colours(o, g, "textColor", "selection");
			break;
		case 12:
			o.u16(size(g, "itemWidth", "auto"));
			o.u16(size(g, "itemHeight", "auto"));
			colours(o, g, "fill", "bg", "border");
			o.ids(g.get("padding", "0,0,0,0"), 4);
			o.u8(g.num("textAlign", "0"));
			colours(o, g, "textColor", "selection");
			o.u8(g.num("selectionMode", "0"));
			o.u8(g.num("orientation", "0"));
			o.u16(g.num("spacing", "0"));
			// The cell count is a u8, so more than 255 cells throws.
			List<X> cells = g.children();
			o.u8(cells.size());
			for (X c : cells)
			{
				// Both ends are required, and end is written before start.
				o.u8(c.num("end", null));
				o.u8(c.num("start", null));
				o.u8(c.num("kind", "0"));
				c.done();
			}
			break;
		case 14:
			o.ids(g.get("border", ""), 8);
			o.u8(g.num("borderAlpha", "0"));
			o.u16(g.num("captionFont", "none"));
			o.u8(g.num("captionAlpha", "0"));
			o.u16(text(g, "caption", "captionId"));
			colours(o, g, "bg");
			// A container's width is required; its height may be auto.
			o.u16(size(g, "width", null));
			o.u16(size(g, "height", "auto"));
			gadgets(o, g);
			break;
		}
	}

	/** For each name: u8 <name>Alpha (default 0) and the colour <name> as 3 bytes RGB (default black). */
	void colours(Out o, X g, String... names)
	{
		for (String name : names)
		{
			o.u8(g.num(name + "Alpha", "0"));
			o.rgb(g.get(name, "#000000"));
		}
	}

	/**
	 * A position: pixels, "center", "right" (x) / "bottom" (y), or "ID:edge+N" (N pixels from
	 * an edge of gadget ID; edges left/center/right for x, top/middle/bottom for y).
	 */
	void anchor(Out o, String v, boolean horizontal)
	{
		int colon = v.indexOf(':');
		if (colon > 0)
		{
			// The search starts after the colon. Math.max takes whichever of '+' or '-' is
			// present, since the missing one gives -1.
			int sign = Math.max(v.indexOf('+', colon), v.indexOf('-', colon));
			String edge = sign < 0 ? v.substring(colon + 1) : v.substring(colon + 1, sign);
			// "+4" becomes 4 and "-4" becomes -4. A negative offset still enters the size table
			// and is written as its low 16 bits.
			int offset = sign < 0 ? 0 : Integer.parseInt(v.substring(sign).replace("+", ""));
			// Bit 0x80 marks an anchor to another gadget; vertical bottom is 4, not 2.
			o.u8(0x80 | (horizontal ? code(edge, "left", 0, "center", 1, "right", 2) : code(edge, "top", 0, "middle", 1, "bottom", 4)));
			o.u16(num(v.substring(0, colon)));
			o.u16(size(offset));
			return;
		}
		// A plain position: flag byte 0 and gadget id 0, then the value.
		o.u8(0);
		o.u16(0);
		if (v.equals("center") || v.equals("middle"))
			o.u16(0xFFF1);
		else if (horizontal && v.equals("right"))
			o.u16(0xFFF2);
		else if (!horizontal && v.equals("bottom"))
			o.u16(0xFFF4);
		else
			o.u16(size(num(v)));
	}

	/**
	 * Pairs alternate name and Integer code; a value not in the list throws.
	 */
	static int code(String v, Object... pairs)
	{
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i].equals(v))
				return (Integer)pairs[i + 1];
		throw new IllegalArgumentException("unknown value \"" + v + "\"");
	}

	// ---- aMNU ----------------------------------------------------------------

	/** A menu bar (ScriptPlayer.loadSequence): u8 kind 1, u8 flags, u16 font, the left and right buttons. */
	byte[] menu(X m)
	{
		Out o = new Out();
		o.u8(1);
		// The flags byte is 1 only for top="yes".
		o.u8(m.bool("top") ? 1 : 0);
		o.u16(m.num("font", "0"));
		X left = null;
		X right = null;
		for (X b : m.children())
		{
			// At most one <left> and one <right>; a second one, or any other tag, throws.
			if (b.name.equals("left") && left == null)
				left = b;
			else if (b.name.equals("right") && right == null)
				right = b;
			else
				throw new IllegalArgumentException(m + ": unexpected <" + b.name + ">");
		}
		// A missing button still writes its 11 bytes, so the record length never changes.
		menuButton(o, left);
		menuButton(o, right);
		return o.bytes();
	}

	/** u16 label string, u16 command, u8 flags (bit 1: the menu key performs it), u16 pressed image, u8, u16 image, u8. */
	void menuButton(Out o, X b)
	{
		if (b == null)
		{
			o.u16(NONE); o.u16(NONE); o.u8(0); o.u16(NONE); o.u8(0); o.u16(NONE); o.u8(0);
			return;
		}
		o.u16(text(b, "label", "labelId"));
		o.u16(b.num("command", null));
		// The menuKey flag is bit 1, value 2.
		o.u8(b.bool("menuKey") ? 2 : 0);
		o.u16(b.num("pressedImage", "none"));
		o.u8(0);
		o.u16(b.num("image", "none"));
		o.u8(0);
		b.done();
	}

	// ---- aBST, aFNT, aPLN, aSND ----------------------------------------------

	/** A sprite set: each sprite a flat colour rectangle in one generated PNG sheet. */
	byte[] spriteSet(X s) throws IOException
	{
		s.get("name", "");
		List<X> list = s.children();
		int[][] boxes = new int[list.size()][];
		int sheetWidth = 1;
		for (X sprite : list)
			sheetWidth = Math.max(sheetWidth, sprite.num("width", null));
		// The sheet is at least 256 wide and never narrower than the widest sprite, so every
		// sprite fits on a row.
		sheetWidth = Math.max(sheetWidth, 256);
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < boxes.length; i++)
		{
			X sprite = list.get(i);
			int w = sprite.num("width", null);
			int h = sprite.num("height", null);
			// Rows are filled left to right. A sprite that does not fit starts a new row below the
			// tallest one so far, e.g. 200 then 100 wide on 256.
			if (x + w > sheetWidth)
			{
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			boxes[i] = new int[] { x, y, w, h };
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
		// Math.max(1, ...) keeps the image height above zero for an empty set.
		BufferedImage sheet = new BufferedImage(sheetWidth, Math.max(1, y + rowHeight), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = sheet.createGraphics();
		Out o = new Out();
		for (int i = 0; i < boxes.length; i++)
		{
			X sprite = list.get(i);
			int id = sprite.id();
			// Sprite ids are global, so one id in two sets throws.
			Integer other = spriteSets.put(id, s.id());
			if (other != null)
				throw new IllegalArgumentException("sprite " + id + " is in sets " + other + " and " + s.id());
			g.setColor(colour(sprite.get("color", defaultColour(id))));
			g.fillRect(boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]);
			sprite(o, id, boxes[i]);
			sprite.done();
		}
		g.dispose();
		// Table offset 16 is the 14-byte header plus the 2 extra bytes.
		return blob(16, new byte[2], boxes.length, o.bytes(), png(sheet));
	}

	/** A sprite record: u16 id, u8, u8 piece count, s16 width, s16 height, the 10-byte pieces. */
	static void sprite(Out o, int id, int[] box)
	{
		o.u16(id);
		o.u8(0);
		// Pieces per sprite are ceil(w/255) * ceil(h/255), e.g. 300x100 gives 2 * 1 = 2. More than
		// 255 makes u8 throw.
		o.u8(((box[2] + 254) / 255) * ((box[3] + 254) / 255));
		o.u16(box[2]);
		o.u16(box[3]);
		// Pieces run row by row, and the last takes the remainder: 300 wide is 255 then 45.
		for (int y = 0; y < box[3]; y += 255)
			for (int x = 0; x < box[2]; x += 255)
				piece(o, box[0] + x, box[1] + y, Math.min(255, box[2] - x), Math.min(255, box[3] - y), x, y);
	}

	/**
	 * A piece (FontBase.parseGlyphs, KerningPair, Fonts.drawGlyph): s16 x, s16 y in the sheet,
	 * u8 width, u8 height, s16 x, s16 y in the sprite. Pieces are at most 255 pixels wide and high.
	 */
	static void piece(Out o, int sheetX, int sheetY, int width, int height, int x, int y)
	{
		o.u16(sheetX);
		o.u16(sheetY);
		o.u8(width);
		o.u8(height);
		o.u16(x);
		o.u16(y);
	}

	/**
	 * The header shared by aBST and aFNT: u16 table offset @0, u32 @2 (0), u32 image length @6,
	 * u16 count @10, u8 @12 (0), u8 image type @13 (6: PNG), then the extra header bytes, the
	 * table (records, after aFNT's char table), the PNG.
	 */
	static byte[] blob(int tableOffset, byte[] extra, int count, byte[] table, byte[] png)
	{
		Out o = new Out();
		o.u16(tableOffset);
		o.u32(0);
		o.u32(png.length);
		o.u16(count);
		o.u8(0);
		o.u8(6);
		o.raw(extra);
		o.raw(table);
		o.raw(png);
		return o.bytes();
	}

	/** A font: its glyphs drawn from a TrueType font in one PNG sheet, one glyph a character. */
	byte[] font(X f) throws Exception
	{
		f.get("name", "");
		// file and size are required.
		Font face = Font.createFont(Font.TRUETYPE_FONT, new File(f.get("file", null))).deriveFont((float)f.num("size", null));
		Color colour = colour(f.get("color", "#000000"));
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics metrics = probe.createGraphics().getFontMetrics(face);
		int ascent = metrics.getAscent();
		// The line height is ascent + descent, with no leading.
		int height = ascent + metrics.getDescent();
		List<Character> chars = new ArrayList<>();
		for (String range : f.get("chars", "33-126,161-255").split(","))
		{
			String[] ends = range.trim().split("-");
			// "65-90" is a range and "32" a single code. Codes the face cannot show, or that have
			// zero width, are dropped.
			for (int c = num(ends[0]); c <= num(ends[ends.length - 1]); c++)
				if (face.canDisplay(c) && metrics.charWidth(c) > 0)
					chars.add((char)c);
		}
		int sheetWidth = 256;
		int x = 0;
		int y = 0;
		List<int[]> boxes = new ArrayList<>();
		for (char c : chars)
		{
			int w = metrics.charWidth(c);
			if (x + w > sheetWidth)
			{
				x = 0;
				y += height;
			}
			boxes.add(new int[] { x, y, w, height });
			x += w;
		}
		BufferedImage sheet = new BufferedImage(sheetWidth, y + height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = sheet.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(face);
		g.setColor(colour);
		Out table = new Out();
		// The char table comes first, then one sprite record per character; the sprite id is the
		// character code.
		for (char c : chars)
			table.u16(c);
		for (int i = 0; i < chars.size(); i++)
		{
			int[] box = boxes.get(i);
			// drawString takes the baseline, so ascent moves the glyph down to the box top.
			g.drawString(String.valueOf(chars.get(i)), box[0], box[1] + ascent);
			sprite(table, chars.get(i), box);
		}
		g.dispose();
		Out extra = new Out();
		extra.u16(0);
		extra.u16(f.num("spacing", "0"));
		extra.u16(height);
		extra.u16(metrics.charWidth(' '));
		// 22 is the 14-byte header plus 8 extra bytes: 0, spacing, line height, space width.
		return blob(22, extra.bytes(), chars.size(), table.bytes(), png(sheet));
	}

	/** A plane: a PNG image, a flat colour rectangle. */
	byte[] plane(X p) throws IOException
	{
		p.get("name", "");
		// Width and height are required; the image has no alpha.
		BufferedImage image = new BufferedImage(p.num("width", null), p.num("height", null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour(p.get("color", defaultColour(p.id()))));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		return png(image);
	}

	/** Silent sounds: kind 1 (MIDI), then a type-0 MIDI file whose one track holds only end-of-track. */
	void sounds(X s)
	{
		s.get("name", "");
		s.get("kind", "silent");
		// Kind byte 1, then a MIDI header: length 6, format 0, one track, 0x60 = 96 ticks per
		// quarter note. Then a 4-byte track: delta 0, FF 2F 00.
		byte[] silent = {
			1, 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60,
			'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte)0xFF, 0x2F, 0 };
		// "100-105" adds six records sharing one array; a single id adds one.
		String[] ends = s.get("id", null).split("-");
		for (int id = num(ends[0]); id <= num(ends[ends.length - 1]); id++)
			add("aSND", id, silent);
	}

	static byte[] png(BufferedImage image) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static Color colour(String v)
	{
		// Only #RRGGBB with six hex digits is accepted.
		if (!v.matches("#[0-9a-fA-F]{6}"))
			throw new IllegalArgumentException("colour \"" + v + "\" is not #RRGGBB");
		return new Color(Integer.parseInt(v.substring(1), 16));
	}

	/** A mid-tone colour made from the id, for art without a colour given. */
	static String defaultColour(int id)
	{
		int h = id * 0x9E3779B1;
		// The same id always gives the same colour; each channel is 64 + n % 160, so it stays
		// within 64-223.
		return String.format("#%02x%02x%02x", 64 + (h >>> 24) % 160, 64 + (h >>> 16 & 255) % 160, 64 + (h >>> 8 & 255) % 160);
	}

	/** A number: decimal, 0x hex, or "none" (65535). */
	static int num(String v)
	{
		v = v.trim();
		if (v.equals("none"))
			return NONE;
		// Surrounding blanks are trimmed; only a lowercase "0x" is taken as hex.
		return v.startsWith("0x") ? Integer.parseInt(v.substring(2), 16) : Integer.parseInt(v);
	}

	// ---- helpers -------------------------------------------------------------

	/** An element of the source; done() fails on attributes that were not read (typos). */
	static final class X
	{
		final Element e;
		final String name;
		/**
		 * Every attribute asked for, whether present or not.
		 */
		final Set<String> read = new HashSet<>();

		X(Element e)
		{
			this.e = e;
			this.name = e.getTagName();
		}

		String get(String attr, String def)
		{
			// Marked before the presence check, so an attribute left at its default still counts
			// as read.
			read.add(attr);
			if (e.hasAttribute(attr))
				return e.getAttribute(attr);
			if (def == null)
				throw new IllegalArgumentException(this + ": attribute " + attr + " is required");
			return def;
		}

		/** The attribute's value; null if absent. */
		String opt(String attr)
		{
			read.add(attr);
			return e.hasAttribute(attr) ? e.getAttribute(attr) : null;
		}

		int num(String attr, String def)
		{
			return PdbBuilder.num(get(attr, def));
		}

		boolean bool(String attr)
		{
			return code(get(attr, "no"), "no", 0, "yes", 1) == 1;
		}

		int id()
		{
			return num("id", null);
		}

		String text()
		{
			return e.getTextContent();
		}

		List<X> children()
		{
			List<X> list = new ArrayList<>();
			// Only element children count; text and comments are skipped.
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					list.add(new X((Element)n));
			return list;
		}

		void done()
		{
			// Checks only this element's attributes, not its children.
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
				if (!read.contains(attrs.item(i).getNodeName()))
					throw new IllegalArgumentException(this + ": unknown attribute " + attrs.item(i).getNodeName());
		}

		public String toString()
		{
			return "<" + name + (e.hasAttribute("id") ? " id=\"" + e.getAttribute("id") + "\"" : "") + ">";
		}
	}

	/** Big-endian output. */
	static final class Out
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		void u8(int v)
		{
			if (v < 0 || v > 255)
				throw new IllegalArgumentException("u8 value " + v);
			out.write(v);
		}

		void u16(int v)
		{
			// Takes signed values too, writing their low 16 bits: -4 becomes 0xFFFC.
			if (v < -32768 || v > 65535)
				throw new IllegalArgumentException("16-bit value " + v);
			out.write(v >> 8 & 255);
			out.write(v & 255);
		}

		void u32(int v)
		{
			u16(v >>> 16);
			u16(v & 0xFFFF);
		}

		void raw(byte[] b)
		{
			out.write(b, 0, b.length);
		}

		void rgb(String v)
		{
			// getRGB carries alpha in its top byte; only the low three bytes are written.
			int c = colour(v).getRGB();
			u8(c >> 16 & 255);
			u8(c >> 8 & 255);
			u8(c & 255);
		}

		/** n u16 ids from a comma list ("" or "none": all 65535). */
		void ids(String list, int n)
		{
			// "" or "none" gives n values of 65535; otherwise exactly n entries are required.
			String[] parts = list.isEmpty() || list.equals("none") ? new String[0] : list.split(",");
			if (parts.length != 0 && parts.length != n)
				throw new IllegalArgumentException("\"" + list + "\" needs " + n + " values");
			for (int i = 0; i < n; i++)
				u16(parts.length == 0 ? NONE : num(parts[i]));
		}

		byte[] bytes()
		{
			return out.toByteArray();
		}
	}
}
