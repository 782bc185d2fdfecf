/*
 * The README's library example: the program's classes called as a caller uses them.
 * Arguments: centres, airports and flight IDs, each a comma-separated list, and optionally a file of
 * applet parameters (stubs/applet.properties). For each centre it writes a position update with its
 * centre as a string and reads it back, both through the CCDB centre lookup (src/main/sql/setup-ccdb.sh
 * sets the database up); for each airport it looks the centre up; each flight ID it converts from
 * IATA to ICAO through a small AirlineDAO. With the parameters file it then opens the display as a
 * standalone application, through DalreTiaBase(Map).
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.valnevan.aviation.Airline;
import com.valnevan.aviation.persistence.AirlineDAO;
import com.valnevan.webasd.BrowserControl;
import com.valnevan.webasd.DalreTia;
import com.valnevan.webasd.DalreTiaBase;
import com.valnevan.webasd.DalreTiaResources;
import com.valnevan.webasd.Flight;
import com.valnevan.webasd.FlightParserUtils;
import com.valnevan.webasd.PositionUpdate;

public class LibraryExample {

    public static void main(String[] args) throws Exception {
        for (String center : args[0].split(",")) {
            PositionUpdate update = new PositionUpdate(40.64f, -73.78f, (short) 350, DalreTiaResources.convertCenter(center),
                    System.currentTimeMillis(), "ASDI", "RADAR");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Flight.writePositionUpdate(update, new DataOutputStream(bytes), true);
            PositionUpdate read = Flight.readPostionUpdate(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), true);
            System.out.println("centre " + center + ": code " + update.centerCode + ", written as "
                    + DalreTiaResources.convertCenterCode(update.centerCode) + ", read back as code " + read.centerCode);
        }
        for (String airport : args[1].split(",")) {
            System.out.println("airport " + airport + ": centre " + DalreTiaResources.getCenterCode(airport));
        }
        Map<String, Airline> airlines = Map.of("BA", new Airline("BAW"), "AA", new Airline("AAL"));
        AirlineDAO airlineDAO = airlines::get;
        for (String flightID : args[2].split(",")) {
            System.out.println("flight " + flightID + ": " + FlightParserUtils.convertIataFlightIDToIcao(flightID, airlineDAO));
        }
        if (args.length > 3) {
            Properties parameters = new Properties();
            try (FileInputStream in = new FileInputStream(args[3])) {
                parameters.load(in);
            }
            Map<Object, Object> props = new HashMap<>(parameters);
            props.put(DalreTiaBase.CODEBASE_PROPERTY, new URL(parameters.getProperty(DalreTiaBase.CODEBASE_PROPERTY)));
            File install = new File(System.getProperty("user.home"), "WebASD");
            install.mkdirs();
            props.put(DalreTiaBase.INSTALL_LOCATION_PROPERTY, install.getPath());
            new DalreTiaBase(props) {
                protected String getOverlayPropsName() {
                    return DalreTia.OVERLAY_PROPERTIES;
                }

                protected void getSession() {
                    try {
                        fSessionID = fAuth.getSession();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }

                public BrowserControl getBrowserControl() {
                    return page -> System.out.println("Page to show: " + page);
                }
            };
        } else {
            // the shared timer of DalreTiaResources would keep the program running
            System.exit(0);
        }
    }
}
