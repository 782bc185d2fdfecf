/*
 * Reads the overlay data formats through each overlay model, without starting the program. A proxy
 * stands in for ApplicationServices: resource reads come first from in-memory byte arrays put into
 * files, then from the shipped resources directory. Each test loads overlay.props and can override
 * entries such as a layer's FileName to point at a small crafted file. The topography tests draw
 * tiles onto an image with a Mercator projection and read back pixel colours to check which
 * elevation level was drawn where.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Mercator;

/**
 * The overlay data formats as their models read them: the shipped files of the code base through
 * the shipped overlay.props, and small files with the mistakes each reader checks for.
 */
public class OverlayFileFormatsTest {

    private static final String RESOURCES = "src/main/codebase/resources.jar/";

    /** Resources by name; anything else is read from the code base, or is missing. */
    private final Map files = new HashMap();

    /**
     * Only getResourceStream does real work. Other methods return false when their return type is
     * boolean and null otherwise, so the models see services with nothing else set up.
     */
    private final ApplicationServices services = (ApplicationServices) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] {ApplicationServices.class}, (proxy, method, args) -> {
            if (method.getName().equals("getResourceStream")) {
                // An entry put into files overrides the shipped file of the same name. This lets a
                // test replace "maps/TWO" while the CONUS files still come from disk.
                byte[] bytes = (byte[]) files.get(args[0]);
                File file = new File(RESOURCES + args[0]);
                return bytes != null ? new ByteArrayInputStream(bytes)
                    : file.isFile() ? new FileInputStream(file) : null;
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });

    /**
     * extra holds key/value pairs laid over the shipped overlay.props; an odd count would index
     * past the array's end.
     */
    private DalreTiaProperties props(String... extra) throws Exception {
        DalreTiaProperties props = new DalreTiaProperties();
        FileInputStream in = new FileInputStream(RESOURCES + "overlay.props");
        props.load(in);
        in.close();
        for (int i = 0; i < extra.length; i += 2) {
            props.setProperty(extra[i], extra[i + 1]);
        }
        return props;
    }

    private List load(BasicOverlayModel model, String name, DalreTiaProperties props) {
        // The name is set before initializeOverlay because the model's properties are keyed by it,
        // as in "Fixes.FileName".
        model.setName(name);
        model.initializeOverlay(props, services);
        return model.getItems();
    }

    private static byte[] minutes(double... values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < values.length; i++) {
            // Each value is written as a signed 16-bit count of whole minutes, so 10 becomes 600
            // and -20 becomes -1200. Values beyond about ±546 degrees would not fit in a short.
            out.writeShort((int) Math.round(values[i] * 60));
        }
        return bytes.toByteArray();
    }

    @Test
    public void textPointsWithAliasesAndCompressedPoints() throws Exception {
        List airports = load(new AliasedPointOverlayModel(), "Airports", props());
        assertEquals(16, airports.size());
        AliasedPointItem atl = (AliasedPointItem) airports.get(0);
        assertEquals("ATL", atl.getLabel());
        assertEquals("KATL", atl.getAlias());
        assertEquals(33.6367f, atl.getLatitude(), 1e-4);
        assertEquals(-84.4281f, atl.getLongitude(), 1e-4);

        List navaids = load(new CompressedPointOverlayModel(), "Navaids", props());
        assertEquals(8, navaids.size());
        PointItem dca = (PointItem) navaids.get(6);
        assertEquals("DCA", dca.getLabel());
        // The compressed navaid file stores minutes, so DCA's 2332 and -4622 are 38.87 and -77.03
        // degrees.
        assertEquals(2332 / 60f, dca.getLatitude(), 1e-4);
        assertEquals(-4622 / 60f, dca.getLongitude(), 1e-4);
    }

    @Test
    public void aMalformedPointLineEndsTheFileAndKeepsTheItemsBeforeIt() throws Exception {
        // The second line's latitude "north" fails to parse, so reading stops there: AAA is kept
        // and the well-formed CCC after it is lost.
        files.put("bad.txt", "AAA 1.5 2.5\nBBB north 3\nCCC 4 5\n".getBytes("ISO-8859-1"));
        List items = load(new PointOverlayModel(), "Fixes", props("Fixes.FileName", "bad.txt"));
        assertEquals(1, items.size());
        assertEquals("AAA", ((PointItem) items.get(0)).getLabel());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[] {3, 'A', 'B', 'C'});
        bytes.write(minutes(10, -20));
        // The second record claims three name bytes but only two follow before the end, so only
        // ABC survives.
        bytes.write(new byte[] {3, 'D', 'E'});
        files.put("cut.bin", bytes.toByteArray());
        items = load(new CompressedPointOverlayModel(), "Navaids", props("Navaids.FileName", "cut.bin"));
        assertEquals(1, items.size());
    }

    @Test
    public void polylinesOfMinutesOrFloatDegreesAndFilledAreasDropThreePointSegments() throws Exception {
        List airways = load(new PolyLineOverlayModel(), "Airways", props());
        assertEquals(3, airways.size());
        PolyLineItem j80 = (PolyLineItem) airways.get(2);
        assertEquals("J80", j80.getLabel());
        // Six values are three points, each stored as latitude then longitude in radians; 2392
        // minutes is 39.87 degrees.
        assertEquals(6, j80.getData().length);
        assertEquals(Math.toRadians(2392 / 60.0), j80.getData()[0], 1e-5);
        assertEquals(Math.toRadians(-6280 / 60.0), j80.getData()[1], 1e-5);

        List boundaries = load(new PolyLineOverlayModel(), "Boundaries", props());
        assertEquals(2, boundaries.size());
        assertEquals(Math.toRadians(-94), ((PolyLineItem) boundaries.get(0)).getData()[5], 1e-5);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Writes two records of a count, a zero int, a UTF label and that many float pairs, with
        // three and then four points. The trailing count 9 has no data after it.
        for (int points = 3; points <= 4; points++) {
            out.writeInt(points);
            out.writeInt(0);
            out.writeUTF("P" + points);
            for (int i = 0; i < points; i++) {
                out.writeFloat(i);
                out.writeFloat(-i);
            }
        }
        out.writeInt(9);
        files.put("fill.bin", bytes.toByteArray());
        List filled = load(new PolyLineOverlayModel(), "Boundaries", props("Boundaries.FileName", "fill.bin"));
        // Only the four-point record P4 is kept; P3 is dropped, and the unfinished record after it
        // adds nothing.
        assertEquals(1, filled.size());
        assertEquals("P4", ((PolyLineItem) filled.get(0)).getLabel());
    }

    @Test
    public void labelledPolylinesReadTheirMapLabels() throws Exception {
        LabeledPolyLineOverlayModel lakes = new LabeledPolyLineOverlayModel();
        assertEquals(2, load(lakes, "Lakes", props()).size());
        // The label map is filled by the same load and holds PointItems apart from the polylines.
        List labels = lakes.getLabelMap();
        assertEquals(2, labels.size());
        PointItem michigan = (PointItem) labels.get(1);
        assertEquals("MICHIGAN", michigan.getLabel());
        assertEquals(43.9f, michigan.getLatitude(), 1e-4);
        assertEquals(-87.0f, michigan.getLongitude(), 1e-4);
    }

    @Test
    public void genericOverlaySetupLinesAndItems() throws Exception {
        List items = load(new GenericOverlayModel(), "Areas", props());
        assertEquals(3, items.size());
        GenericOverlayItem area = (GenericOverlayItem) items.get(0);
        assertEquals("Sample area", area.getItemLabel());
        assertEquals(5, area.getNumPoints());
        assertEquals("area", area.colorName);
        assertEquals("SW", area.getLabel(0));
        assertEquals("Sample area for the generic overlay\nSecond line of its info text\n", area.info);
        GenericOverlayItem point = (GenericOverlayItem) items.get(1);
        assertTrue(point.icon instanceof TriangleIcon);
        assertEquals("fix", point.colorName);
        assertEquals(8, point.icon.getIconWidth());
        GenericOverlayItem packed = (GenericOverlayItem) items.get(2);
        assertTrue(packed.icon instanceof RectangleIcon);
        assertNull(packed.info);
        assertEquals(Math.toRadians(45), packed.getPoints()[0], 1e-5);
        assertEquals(Math.toRadians(-100), packed.getPoints()[1], 1e-5);

        // Without a SETUP section the file yields no items, even though an item section follows.
        files.put("nosetup.txt", "Items\nPoint Label A\n1 2\n\u001e\n\u001e\n".getBytes("ISO-8859-1"));
        assertEquals(0, load(new GenericOverlayModel(), "Areas", props("Areas.FileName", "nosetup.txt")).size());
        files.put("setup.txt", ("SETUP\nColorType x\nInfoType a\n  padded  \n\u001e\n\u001e\n"
            + "header\nPoint InfoType a Label Two words\n38545N 077020W P1\n\u001e\n\u001e\n").getBytes("ISO-8859-1"));
        List read = load(new GenericOverlayModel(), "Areas", props("Areas.FileName", "setup.txt"));
        assertEquals(1, read.size());
        point = (GenericOverlayItem) read.get(0);
        // The info line "  padded  " is trimmed, and a newline ends it.
        assertEquals("padded\n", point.info);
        assertEquals("Two words", point.getItemLabel());
        assertEquals("P1", point.getLabel(0));
        // "38545N" reads as 38 degrees 54.5 minutes = 38.908; "077020W" reads as 77 degrees 2.0
        // minutes, negated for west.
        assertEquals(Math.toRadians(38 + 54.5 / 60), point.getPoints()[0], 1e-5);
        assertEquals(Math.toRadians(-(77 + 2.0 / 60)), point.getPoints()[1], 1e-5);
    }

    @Test
    public void aGenericOverlayOfOneColourBuildsItsView() throws Exception {
        DalreTiaProperties props = props("Areas.DefaultColor", "0x00C000");
        // With the multi-colour entry removed and DefaultColor set, the view takes its single
        // colour from 0x00C000.
        props.remove("Areas.DefaultColors");
        GenericOverlayModel model = new GenericOverlayModel();
        assertEquals(3, load(model, "Areas", props).size());
        assertEquals(new Color(0x00C000), new GenericOverlayView(model).getColor());
    }

    /** The colour of the pixel that a latitude and longitude project to. */
    private static Color colourAt(BufferedImage image, Mercator projection, float lat, float lon) {
        // forward gives the pixel for a latitude and longitude; a point outside the 640x480 image
        // would make getRGB throw.
        Point p = projection.forward(lat, lon);
        return new Color(image.getRGB(p.x, p.y));
    }

    @Test
    public void topoTilesHeadersAndRunCodes() throws Exception {
        TopoTileHeader header = new TopoTileHeader("CONUS",
            new DataInputStream(new FileInputStream(RESOURCES + "maps/CONUS")));
        // 25 rows over 50 to 25 N and 60 columns over 125 to 65 W make one-degree cells.
        assertEquals(25, header.getTileRows());
        assertEquals(60, header.getTileColumns());
        assertEquals(50.0, header.getTileMaxNorth(), 1e-9);
        assertEquals(25.0, header.getTileMaxSouth(), 1e-9);
        assertEquals(-125.0, header.getTileMaxWest(), 1e-9);
        assertEquals(-65.0, header.getTileMaxEast(), 1e-9);

        Color[] colours = levelColours();
        Mercator projection = new Mercator(new LatLonPoint(37.5f, -95f), 3.9e7f, 640, 480);
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The clip tells draw which part of the image to fill; each image gets the full 640x480
        // clip.
        g.setClip(0, 0, 640, 480);
        // the high-resolution tile: runs of one byte, of 31 plus a byte, and repeat codes
        files.put("maps/CONUS.HR", readFile("src/main/codebase/downloads/topo-highres.jar/maps/CONUS.HR"));
        new TopoMapMosaic("maps/CONUS.HR", services).draw(g, projection, 0, colours);
        assertEquals(colours[6], colourAt(image, projection, 40f, -97f));
        assertEquals(colours[3], colourAt(image, projection, 45f, -110f));
        assertEquals(colours[1], colourAt(image, projection, 30f, -80f));

        // one row of two cells: a run of 31 plus a two-byte count, then a complemented repeat count
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header as in tile(): one row of 300 cells from 40 N down to 30 N, starting at 100 W,
        // each 0.1 degree wide, so the row spans 100 W to 70 W. The int 6 counts the data bytes
        // that follow.
        out.writeShort(1);
        out.writeShort(300);
        out.writeByte(0);
        out.writeDouble(40);
        out.writeDouble(10);
        out.writeDouble(-100);
        out.writeDouble(0.1);
        out.writeLong(0);
        out.writeInt(6);
        out.write(new byte[] {(byte) 0x5f, 0, 119, (byte) 0xe4, (byte) 0xff, (byte) 0x69});
        files.put("maps/TWO", bytes.toByteArray());
        image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        g = image.createGraphics();
        g.setClip(0, 0, 640, 480);
        new TopoMapMosaic("maps/TWO", services).draw(g, projection, 0, colours);
        // 95 W is cell 50 and 80 W is cell 200 of the row; these cells must end up at levels 2 and
        // 4.
        assertEquals(colours[2], colourAt(image, projection, 35f, -95f));
        assertEquals(colours[4], colourAt(image, projection, 35f, -80f));
    }

    /** The eight elevation levels' colours: level i in red i * 30. */
    private static Color[] levelColours() {
        Color[] colours = new Color[8];
        for (int i = 0; i < colours.length; i++) {
            // Distinct reds let colourAt tell which level was drawn at a pixel; pixels nothing was
            // drawn on stay black, like level 0.
            colours[i] = new Color(i * 30, 0, 0);
        }
        return colours;
    }

    /** One row of ten one-degree cells from 40 N down to 30 N, all of one level. */
    private static byte[] tile(double west, int level) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(10);
        out.writeByte(0);
        out.writeDouble(40);
        out.writeDouble(10);
        out.writeDouble(west);
        out.writeDouble(1);
        out.writeLong(0);
        out.writeInt(1);
        // The level goes in the top three bits, which allow levels 0 to 7, and the low five bits
        // hold 9 for the row's ten cells.
        out.writeByte(level << 5 | 9);
        return bytes.toByteArray();
    }

    /**
     * A mosaic of two tiles drawn in high resolution, as TopoOverlayView names them, where the second
     * tile has no ".HR" file yet: it is drawn from its low-resolution file.
     */
    @Test
    public void aTileWithoutItsHighResolutionFileIsDrawnInLowResolution() throws Exception {
        files.put("maps/ONE.HR", tile(-100, 6));
        files.put("maps/TWO", tile(-90, 5));
        Color[] colours = levelColours();
        Mercator projection = new Mercator(new LatLonPoint(35f, -90f), 3.9e7f, 640, 480);
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setClip(0, 0, 640, 480);
        new TopoMapMosaic("maps/ONE.HR", services).draw(g, projection, 0, colours);
        // TWO.HR is not in files or on disk, so this mosaic must fall back to "maps/TWO";
        // otherwise 85 W would stay black rather than show level 5.
        new TopoMapMosaic("maps/TWO.HR", services).draw(g, projection, 0, colours);

        // 95 W lies in ONE's span, 100 W to 90 W, at level 6; 85 W lies in TWO's span, 90 W to 80
        // W, at level 5.
        assertEquals(colours[6], colourAt(image, projection, 35f, -95f));
        assertEquals(colours[5], colourAt(image, projection, 35f, -85f));
    }

    private static byte[] readFile(String name) throws Exception {
        FileInputStream in = new FileInputStream(name);
        // Loads a whole shipped file into memory so that it can be served through files under a
        // different resource name.
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }
}
