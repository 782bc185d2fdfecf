/*
 * Keeps the client's live copy of flight, weather, oceanic track and dynamic flight-plan data, fed
 * from a server stream. The constructor builds the sub-databases and starts a daemon thread whose
 * run loop connects, reads and dispatches messages through the inner ClientMessageInputStream,
 * then cleans up, waits and reconnects. Each flight callback updates the shared flight map, keyed
 * by Integer flight index, and then tells observers through the ObjectNotifier addition,
 * modification and removal hooks. Other callbacks forward data to the radar, satellite, storm-top,
 * TP and TAPS stores. Streaming mode holds one long HTTP connection and rebuilds the flight map
 * after each reconnect, while express mode posts a request carrying the user's selection on every
 * pass and treats end of input as a finished update.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.echoTops.EchoTopsMessage;
import com.valnevan.webasd.echoTops.StormTopsDatabase;
import com.valnevan.webasd.nat.NatDatabase;
import com.valnevan.webasd.nat.NatTrack;
import com.valnevan.webasd.taps.TAPSDataManager;
import com.valnevan.webasd.taps.TAPSDatabase;
import com.valnevan.webasd.taps.TAPSMessage;
import com.valnevan.webasd.tp.TPDataManager;
import com.talvarex.parser.UnparseableProductException;
import com.talvarex.util.HighPriorityDownloadEventListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.swing.Timer;

import org.apache.log4j.Logger;

import dalretia.data.DataAccess;
import dalretia.data.FlightData;
import dalretia.util.ObjectNotifier;
import dalretia.util.Util;

/**
 * Serves as the observable flight store, the NAT track source and the dynamic flight-plan source;
 * getObjectMap hands fFlights to ObjectNotifier so the notify calls operate on the same map the
 * callbacks edit.
 */
public final class ClientDatabase extends ObjectNotifier implements Runnable, Message,
		DataAccess, NatDatabase, DynamicFlightPlanDatabase {

	private static final Logger logger = Logger.getLogger(ClientDatabase.class);
	
	public static final String AIRCRAFT_LIMIT = "aircraft";
	public static final String AIRPORT_LIMIT = "airport";
	
	/**
	 * Passing this value to getFlightData returns an arbitrary flight instead of a lookup by ID.
	 */
	public static final String RANDOM_FLIGHT = "random";
	
	protected boolean fConnected = false;
	protected Thread fThread;
	private boolean fExpress = false;
	/**
	 * Milliseconds the run loop waits between connections; the constructor raises it to 60000 in
	 * express mode.
	 */
	private int  fSleep = 30000;
	/**
	 * When set, the next pass of the run loop empties the flight map and the TAPS messages before
	 * reading, so a reconnect or a new express selection starts from a fresh set.
	 */
	private boolean fClearFlightDatabase = false;
	private ApplicationServices fAppServices;
	private ClientMessageInputStream fMessages = null;
	/**
	 * Flight index (Integer) to ClientFlight; wrapped by Collections.synchronizedMap, so any
	 * iteration must hold the map's own lock.
	 */
	private Map fFlights;
	/**
	 * Flight IDs the server marked as unmasked, kept so flights created later with those IDs are
	 * shown unmasked.
	 */
	private Map fUnmaskedFlights;
	/**
	 * Limit type to Integer limit, filled from express permission messages.
	 */
	private Hashtable fExpressLimits;
	/**
	 * Selection type to a table of selected items; sent to the server only while
	 * fSelectionUpdateNeeded is set.
	 */
	private Hashtable fExpressSelection;
	private boolean fSelectionUpdateNeeded;
	
	private TPDataManager fTPManager;
	private TAPSDataManager fTAPSManager;
	private StormTopsDatabase stormTopsDatabase;
	
	/**
	 * True until the first initial-update-done message; later ones trigger a full dump to
	 * observers.
	 */
	private boolean fIsNewDatabase = true;
	/**
	 * Local clock minus server clock in milliseconds, set on each server time message.
	 */
	private long fServerTimelag;
	private boolean fMessageReadSinceLastCheck;
	private Vector fConnectionListeners;
	private long fClientID;
	/**
	 * Flight ID to provisional ClientFlight, owned by the caller; may be null, which every user
	 * except loadProvisionals checks.
	 */
	protected Map fProvisionalFlights;
	/**
	 * Slot 0 holds the type 0 NAT tracks and slot 1 the type 1 tracks, each as a NatTrack array.
	 */
	private List fTracks;
	
	private List fNatListeners = new ArrayList();
	/**
	 * One-element array reused by toArray in notifyNatListeners; with zero or one listener no new
	 * array is allocated.
	 */
	private NatDatabase.Listener[] fNatListenerArray = new NatDatabase.Listener[1];
	
	private long fLastUpdateDFP;
	private Hashtable fDFPs = new Hashtable();
	private List fDFPListeners =  new ArrayList();
	private DynamicFlightPlanDatabase.Listener[] fDFPListenerArray = 
		new DynamicFlightPlanDatabase.Listener [1];
	
	/**
	 * Static and set by every loadProvisionals call, so it reflects any ClientDatabase instance in
	 * the JVM.
	 */
	public static boolean provisionalFlightsLoaded = false;

	/** 
	 * Nowrad radar database. 
	 */
	private RadarDatabase nowradDatabase;
	
	/** 
	 * Satellite radar database. 
	 */
	private RadarDatabase satelliteDatabase;

	/**
	 * Listeners are kept here so each new message stream gets them all again in run, not only the
	 * stream that existed when they were added.
	 */
	private List highPriorityDownloadEventListeners = new ArrayList(1);
	
	public ClientDatabase(ApplicationServices appServices, Map provisionalFlights) {
		fAppServices = appServices;
		fProvisionalFlights = provisionalFlights;
		// Synchronized wrappers because the reader thread writes these maps while UI and query
		// code reads them.
		fFlights = Collections.synchronizedMap(new HashMap());
		fUnmaskedFlights = Collections.synchronizedMap(new HashMap());
		fExpressLimits = new Hashtable();
		fConnectionListeners = new Vector();
		Map radarTypes = new HashMap();
		// Short product code to radar product name, handed to the Nowrad RadarDatabase.
		radarTypes.put(new Short((short) 0), "NEXRAD");
		radarTypes.put(new Short((short) 1), "NEXRAD-CA");
		radarTypes.put(new Short((short) 2), "NEXRAD-EU");
		radarTypes.put(new Short((short) 3), "NEXRAD-JP");
		radarTypes.put(new Short((short) 4), "NEXRAD-AJ");
		nowradDatabase = new RadarDatabase(radarTypes, fAppServices);
		Map satelliteTypes = new HashMap(SatelliteConstants.fSatelliteProductCount);
		satelliteTypes.put(new Short((short) 86), SatelliteConstants.SATELLITE_PRODUCT_NA);
		satelliteTypes.put(new Short((short) 89), SatelliteConstants.SATELLITE_PRODUCT_N1);
		satelliteTypes.put(new Short((short) 90), SatelliteConstants.SATELLITE_PRODUCT_N2);
		satelliteTypes.put(new Short((short) 91), SatelliteConstants.SATELLITE_PRODUCT_N3);
		satelliteTypes.put(new Short((short) 92), SatelliteConstants.SATELLITE_PRODUCT_N4);
		satelliteTypes.put(new Short((short) 93), SatelliteConstants.SATELLITE_PRODUCT_N5);
		satelliteTypes.put(new Short((short) 94), SatelliteConstants.SATELLITE_PRODUCT_S1);
		satelliteTypes.put(new Short((short) 95), SatelliteConstants.SATELLITE_PRODUCT_S2);
		satelliteTypes.put(new Short((short) 96), SatelliteConstants.SATELLITE_PRODUCT_S3);
		satelliteTypes.put(new Short((short) 97), SatelliteConstants.SATELLITE_PRODUCT_S4);
		satelliteTypes.put(new Short((short) 98), SatelliteConstants.SATELLITE_PRODUCT_S5);
		satelliteDatabase = new RadarDatabase(satelliteTypes, fAppServices);
		fTPManager = new TPDataManager(fAppServices);
		fTAPSManager = new TAPSDataManager(fAppServices);
		stormTopsDatabase = new StormTopsDatabase(fAppServices);
		fMessageReadSinceLastCheck = false;
		// Both slots start with empty arrays so getTracks(0) and getTracks(1) work before any NAT
		// message arrives.
		fTracks = new ArrayList(2);
		fTracks.add(new NatTrack[0]);
        fTracks.add(new NatTrack[0]);
		// Express mode polls half as often as streaming mode: 60000 ms instead of 30000 ms.
		if (fAppServices.isExpress()) {
			fExpress = true;
			fSleep = 60000;
		}
		// Starts the reader thread last, after every field run and the callbacks touch has been
		// set.
		createThread();
	}

	public void addClientConnectionListener(ClientConnectionListener listener) {
		fConnectionListeners.add(listener);
	}
	
	public void removeClientConnectionListener(DalreTiaController listener) {
		fConnectionListeners.remove(listener);
	}
	
	/**
	 * Events are delivered synchronously on the calling thread, which is usually the reader
	 * thread.
	 */
	private void notifyClientConnectionListeners(ClientConnectionEvent event) {
		Enumeration listeners = fConnectionListeners.elements();
		while (listeners.hasMoreElements()) {
			ClientConnectionListener listener = (ClientConnectionListener) listeners.nextElement();
			listener.connectionStatusChanged(event);
		}
	}
	
	/**
	 * Creates a stream over a null input on first use so callers always get a non-null object; in
	 * streaming mode this also starts an idle timer.
	 */
	protected ClientMessageInputStream getfMessages() {
		if (fMessages == null) {
			fMessages = new ClientMessageInputStream(null);
		}
		return fMessages;
	}
	
	/**
	 * Daemon so the reader thread never keeps the JVM alive; the name carries server and data port
	 * for log and thread dumps.
	 */
	private void createThread() {
		fThread = new Thread(this, "ClientDatabase" + fAppServices.getServer() +
			":" + fAppServices.getDataPort());
		fThread.setDaemon(true);
		fThread.start();
	}
	
	protected void setConnected(boolean status) {
		// Listeners hear only real transitions.
		boolean	 change = (status != fConnected);
		if (change) {
			logger.info("connection going from " + fConnected + " to " + status);
			fConnected = status;
			int id = fConnected ? ClientConnectionEvent.CONNECTION_OPEN : ClientConnectionEvent.CONNECTION_CLOSED;
			ClientConnectionEvent event = new ClientConnectionEvent(this, id);
			notifyClientConnectionListeners(event);
		}	
	}
	
	/**
	 * Interrupting the thread makes its wait in run throw InterruptedException, ending the loop;
	 * the static ClientFlight center masks and shown sources are cleared so a new database starts
	 * clean.
	 */
	public void stop() {
		fThread.interrupt();
		socketCleanup();
        nowradDatabase.close();
        satelliteDatabase.close();
        ClientFlight.resetMaskedCenters();
        ClientFlight.showSources.clear(); 
	}
	
	/**
	 * Express clients reconnect by their own polling, so this does nothing for them; otherwise the
	 * old thread is stopped and a new one started.
	 */
	public void reconnect() {
		if (this.fExpress) {
			return;
		}
		stop();
		createThread();
	}
	
	protected void connect() {
		// Any failure, including a malformed URL or a failed write of the express request, marks
		// the client disconnected and leaves fMessages unchanged, so run skips reading on that
		// pass.
		try {
			URLConnection socket;
			if (this.fExpress) {
				// Express: an HTTP POST to the servlet under the code base, whose body is written
				// by sendExpressInformation before connect is called.
				URL location = new URL(fAppServices.getCodeBase(),
					fAppServices.getExpressServletPath());
				logger.info("Attempting connection to: " + location);
				socket = location.openConnection();
				socket.setUseCaches(false);
				socket.setDoOutput(true);
				socket.setRequestProperty("Content-Type", "binary/WebASD");
				sendExpressInformation(socket.getOutputStream());
			} else {
				// Streaming: a GET on the data port carrying the session ID and the comma-joined
				// product list in the query string.
				URL location = new URL("http://" + fAppServices.getServer()
					+ ":" + fAppServices.getDataPort() + "/?sessionID="
					+ fAppServices.getSessionID() + "&products="
					+ getProductString());
				
				logger.info("Attempting connection to: " + location);
				
				socket = location.openConnection();
				socket.setDoOutput(false);
				socket.setUseCaches(false);
			}
			socket.connect();
			logger.info("connection open.");
			setConnected(true);
			// The new stream replaces fMessages only after a successful connect; in streaming mode
			// it also starts the five-minute idle timer.
			fMessages = new ClientMessageInputStream(socket.getInputStream());
		} catch (Exception exception) {
			setConnected(false);
			logger.error("Exception: " + exception + " " + exception.getMessage(), exception);
		}
	}

	/**
	 * Joins the products with commas, for example {"A","B","C"} gives "A,B,C"; an empty array
	 * throws at products[0], which connect's catch turns into a disconnected state.
	 */
	private String getProductString() {
		String[] products = fAppServices.getProducts();
		StringBuffer productString = new StringBuffer(products[0]);
		for (int i = 1; i < products.length; i++) {
			productString.append(",");
			productString.append(products[i]);
		}
		return productString.toString();
	}
	
	public void socketCleanup() {
		// Express connections are short by design, so closing one after each poll does not report
		// a disconnect to listeners.
		if (!this.fExpress) {
			setConnected(false);
		}
		try {
			if (fMessages != null) {
				fMessages.close();
				fMessages = null;
			}
		} catch (Exception exception) {
			logger.error(exception.getMessage(), exception);
		}
	}
	
	public boolean getConnected() {
		return fConnected;
	}
	
	// main function code of thread
    //
	@Override
	public synchronized void run() {
		// Runs on the reader thread and holds this object's monitor throughout; wait releases it
		// so expressSelectionChanged can enter and call notify.
		connect();
		for (;;) {
			try {
				// Set after each streaming reconnect or when a new express selection is sent, so
				// the fresh feed replaces rather than merges with the old flights.
				if (this.fClearFlightDatabase) {
					fFlights.clear();
					fTAPSManager.removeAllMessages();
					fClearFlightDatabase = false;
				}
				// Re-adds every provisional flight each pass, so provisionals survive the clear
				// above.
				loadProvisionals();
				if (fMessages != null) {
					// A fresh stream starts with no listeners, so the full stored list is attached
					// before reading.
					fMessages.addHighPriorityDownloadEventListeners(getHighPriorityDownloadEventListeners());
					fMessages.ReadAndProcessMessages();
				}
			} catch (IOException exception) {
				// In express mode the server ends the response after one update, so an IOException
				// here is the normal end of a poll and is reported as UPDATE_COMPLETE.
				if (fExpress) {
					logger.info("Express update done.");
					ClientConnectionEvent event = new ClientConnectionEvent(this, ClientConnectionEvent.UPDATE_COMPLETE);
					notifyClientConnectionListeners(event);
				} else {
					// In streaming mode an interrupted thread means stop was called; any other
					// IOException is logged and the loop reconnects.
					if(fThread.isInterrupted()) {
						logger.info("Comm thread is done.");
						break;
					}
					logger.error(this + " exception a: " + exception + " " + exception.getMessage(), exception);
				}
			} catch (Exception exception) {
				setConnected(false);
				logger.error(this + " exception b: " + exception + " " + exception.getMessage(), exception);
			} finally {
				// Runs after every pass, whatever the outcome: the stream is closed, provisional
				// copies are refreshed, then the thread waits fSleep ms or until notify and
				// reconnects.
				socketCleanup();
				synchronizeProvisionalFlights();
				if(fThread.isInterrupted()) {
					break;
				}
				try {
					// Woken early by expressSelectionChanged, so a new express selection is sent
					// without waiting the full minute.
					wait(fSleep);
				} catch (InterruptedException e) {
					logger.info("Comm thread is done.");
					break;
				}
				connect();
				// Only streaming mode clears on every reconnect, because the server resends the
				// whole flight set on a new connection.
				if(!this.fExpress) {
					this.fClearFlightDatabase = true;
				}
			}
		}
	}

	protected void loadProvisionals(){
		// Copies the values to an array first so the provisional map is not iterated while flights
		// are added and observers are notified.
		ClientFlight []provs = (ClientFlight[])this.
				fProvisionalFlights.values().toArray(new ClientFlight[fProvisionalFlights.size()]);
		for(int i=0;i < provs.length; i++){
			fFlights.put(new Integer(provs[i].getIndex()),provs[i]);
			notifyOfAddition(provs[i],this);
		}
		provisionalFlightsLoaded = true;
	}
	
	/**
	 * Copies each provisional flight's current state from the live flight map back into the
	 * caller's provisional map, under the fFlights lock because the map is iterated.
	 */
	private void synchronizeProvisionalFlights() {
		if (fProvisionalFlights != null) {
			synchronized (fFlights) {
				Iterator flights = fFlights.values().iterator();
				while (flights.hasNext()) {
					ClientFlight existingFlight = (ClientFlight) flights.next();
					if (existingFlight.isProvisional()) {
						ClientFlight provFlight = (ClientFlight) fProvisionalFlights.
							get(existingFlight.getFlightID());
						provFlight.copyFlight(existingFlight);
					}
				}
			}
		}
	}
	
	private void sendExpressInformation(OutputStream stream) throws IOException {
		// Request body order: a leading short code, the session ID, an optional selection block,
		// then a closing short code; closing the stream ends the request body.
		DataOutputStream out = new DataOutputStream(stream);
		out.writeShort(512);
		out.writeInt(fAppServices.getSessionID());
		
		if (isSelectionUpdateNeeded()) {
			logger.debug("Writing express selection: " + fExpressSelection);
			// Clearing on the next pass drops flights that belonged to the old selection.
			this.fClearFlightDatabase = true; // we want to clear for the fresh selection
			writeExpressSelection(out, getExpressSelection());
			this.fSelectionUpdateNeeded = false;
		}
		
		out.writeShort(258);
		out.flush();
		out.close();
	}
	
	public synchronized void writeExpressSelection(DataOutputStream stream, Hashtable selection)
		throws IOException {
		stream.writeShort(513);
		stream.writeInt(selection.size());
		Enumeration types = selection.keys();
		while (types.hasMoreElements()) {
			String type = (String) types.nextElement();
			Hashtable itemTable = (Hashtable) selection.get(type);
			Util.writeShortString(stream, type);
			stream.writeInt(itemTable.size());
			// Writes the item table's values, not its keys.
			Enumeration items = itemTable.elements();
			while (items.hasMoreElements()) {
				String item = (String) items.nextElement();
				Util.writeShortString(stream, item);
			}
		}
	}
	
	public synchronized void expressSelectionChanged(Hashtable selections) {
		// Synchronized on this so notify can wake the run loop waiting in wait(fSleep).
		setExpressSelection(selections);
		notify();
	}
	
	public boolean isSelectionUpdateNeeded() {
		// With no selection ever set, nothing is sent even if the server reported an empty
		// selection.
		if (fExpressSelection != null) {
			return fSelectionUpdateNeeded;
		} else {
			return false;
		}
	}
	
	public void setExpressSelection(Hashtable selections) {
		logger.debug("Express selection: " + selections);
		this.fSelectionUpdateNeeded = true;
		this.fExpressSelection = selections;
	}
	
	public Hashtable getExpressSelection() {
		return fExpressSelection;
	}
	
	public TPDatabase getTPDatabase() {
		return fTPManager;
	}
	
	public TAPSDatabase getTAPSDatabase() {
		return fTAPSManager;
	}
	
	public StormTopsDatabase getStormTopsDatabase() {
		return stormTopsDatabase;
	}
	
	/**
	 * Converts the local clock to server time; for example a local time of 1,000,500 and a server
	 * time of 1,000,000 give a lag of 500, so later calls return local time minus 500.
	 */
	public long getServerTime() {  
		return System.currentTimeMillis() - fServerTimelag;
	}
	
	public long getServerTimelag() {
		return fServerTimelag;
	}
	
	public List getAirlines() {
		// Uses a map keyed by the value itself to drop duplicates; the returned list order is
		// unspecified, and the same pattern is used by the other distinct-value getters below.
		HashMap types = new HashMap();
		// getFlights returns an unlocked iterator over a synchronized map, so the loop must hold
		// the fFlights lock.
		synchronized(fFlights){
			for(Iterator flightIterator = this.getFlights(); flightIterator.hasNext();) {
				Flight flight = (Flight) flightIterator.next();
				types.put(flight.Airline(), flight.Airline());
			}
		}
		return new LinkedList(types.values());
	}
	
	public List getDepartures() {
		HashMap types = new HashMap();
		synchronized(fFlights){
			for(Iterator flightIterator = this.getFlights(); flightIterator.hasNext();) {
				Flight flight = (Flight) flightIterator.next();
				types.put(flight.DepartureAirport(), flight.DepartureAirport());
			}
		}
		return new LinkedList(types.values());
	}

	public List getArrivals() {
		HashMap types = new HashMap();
		synchronized(fFlights){
			for(Iterator flightIterator = this.getFlights(); flightIterator.hasNext();) {
				Flight flight = (Flight) flightIterator.next();
				types.put(flight.ArrivalAirport(), flight.ArrivalAirport());
			}
		}
		return new LinkedList(types.values());
	}

	public List getEquipments() {
		HashMap types = new HashMap();
		synchronized(fFlights){
			for(Iterator flightIterator = this.getFlights(); flightIterator.hasNext();) {
				Flight flight = (Flight) flightIterator.next();
				types.put(flight.Equipment(), flight.Equipment());
			}
		}
		return new LinkedList(types.values());
	}
	
	public Iterator getFlights() {
		// The iterator is not locked; callers must synchronize on fFlights while using it, as the
		// getters in this class do.
		return fFlights.values().iterator();
	}

	public List getFlightIDs() {
		// Keyed by flight ID so two flights sharing an ID collapse to one entry, labelled "ID
		// (equipment)" from the last one iterated.
		HashMap map = new HashMap();
		synchronized (fFlights) {
			for (Iterator flightIterator = this.getFlights(); flightIterator.hasNext();) {
				Flight flight = (Flight) flightIterator.next();
				map.put(flight.getFlightID(), flight.getFlightID() + " (" + flight.Equipment() + ")");
			}
		}
		return new LinkedList(map.values());
	}
	
	/**
	 * Gets an aircraft's flight data based on the specified flight ID.
	 * 
	 * @param flightID A flight ID or RANDOM_FLIGHT.
	 * @return The aircraft's flight data or null if there is no such aircraft.
	 */
	@Override
	public FlightData getFlightData(String flightID) {
		if(flightID == null){
			return null;
		}
		synchronized(fFlights){
			int randomItem = -1;
			int index = 0;
	
			// For the random case a position is chosen in iteration order; for example with three
			// flights nextInt(3) may return 1, and the loop returns the second flight it visits.
			if(flightID.equals(RANDOM_FLIGHT)){
				if(fFlights.size() <= 0){
					return null;
				}
				randomItem = new Random().nextInt(fFlights.size());
			}
	
			// IDs are compared in upper case, so the lookup ignores the caller's case.
			flightID = flightID.toUpperCase();
			for(Iterator flightIterator = this.getFlights();flightIterator.hasNext();) {
				FlightData flight = (FlightData) flightIterator.next();
				// index is advanced only when a random position was chosen, and an exact ID match
				// is still returned first.
				if(flight.getID().equals(flightID) || (randomItem >= 0 && randomItem == index++)){
					return flight;
				}
			}
			return null;
		}
	}

	public int getFlightCount() {
		return fFlights.size();
	}
	
	public int expressLimit(String limitType) {
		// Returns 0 when the server sent no permission for that limit type.
		if (fExpressLimits.containsKey(limitType)) {
			return ((Integer) fExpressLimits.get(limitType)).intValue();
		}
		return 0;
	}
	
	public Enumeration getExpressLimitTypes() {
		return fExpressLimits.keys();
	}
	
	public boolean messageReadSinceLastCheck() {
		// Reads and resets the flag, so two calls without a message in between give true then
		// false.
		boolean returnValue = fMessageReadSinceLastCheck;
		fMessageReadSinceLastCheck = false;
		return returnValue;
	}
	
	/**
	 * @return The server assigned ID of the client.
	 */
	public long getClientID() {
		return fClientID;
	}
	
	/** 
	 * @see dalretia.util.ObjectNotifier#getObjectMap()
	 */
	@Override
	protected Map getObjectMap() {
		return fFlights;
	}
	
	/** 
	 * @see com.valnevan.webasd.nat.NatDatabase#getTracks(int)
	 */
	@Override
	public NatTrack[] getTracks(int type) {
		// Only types 0 and 1 are valid, matching the two slots set in the constructor and in
		// processNatTracks.
		if ((0 <= type) && (type < this.fTracks.size())) {
			return (NatTrack[])this.fTracks.get(type);
		} else {
            throw new IllegalArgumentException("bad NatTrack type");
		}
	}
    
    /** 
     * @see com.valnevan.webasd.nat.NatDatabase#addNatListener(com.valnevan.webasd.nat.NatDatabase.Listener)
     */
    @Override
    public void addNatListener(NatDatabase.Listener nl) {
        
        synchronized(fNatListeners){
			if(!fNatListeners.contains(nl)){
				fNatListeners.add(nl);
			}
		}
    }
    
    /** 
     * @see com.valnevan.webasd.nat.NatDatabase#removeNatListener(com.valnevan.webasd.nat.NatDatabase.Listener)
     */
    @Override
    public void removeNatListener(NatDatabase.Listener nl) {
        
        synchronized(fNatListeners){
			fNatListeners.remove(nl);
		}
        
    }
    
    protected void notifyNatListeners(){
        NatDatabase.Listener[] audience = null;
        synchronized(fNatListeners){
			// The listener list is copied under its lock and the listeners are called outside it,
			// so a listener may add or remove listeners during update.
			audience = (NatDatabase.Listener[])this.fNatListeners.toArray(fNatListenerArray);
		}
        for(int i=0;i<audience.length;i++){
			// With no listeners, toArray writes null into slot 0 of the shared array, so this
			// check skips the empty case.
			if(audience[i] != null){
				audience[i].update(this);
			}
		}
    }
    
    
    public Map getDynamicFlightPlanMap(){
		return fDFPs;
	}
	
	@Override
	public Vector getDFPs(){
		// Returns only plans whose verify ID matches the client's, while getDynamicFlightPlanMap
		// returns the raw table.
		Vector vec = new Vector();
		for(Enumeration enumeration = fDFPs.elements();enumeration.hasMoreElements();){
			Object o = enumeration.nextElement();
			if(((DynamicFlightPlanMessage)o).getVerifyID().equals(fAppServices.getVerifyID())){
				vec.add(o);
			}
		}
		return vec;
	}
	
	@Override
	public long getLastDFPUpdate(){
		return fLastUpdateDFP;
	}

	/** 
	 * @see com.valnevan.webasd.DynamicFlightPlanDatabase#addDFPListener
	 */
	@Override
	public void addDFPListener(DynamicFlightPlanDatabase.Listener dfpr){
		 
		synchronized(fDFPListeners){
			if(!fDFPListeners.contains(dfpr)){
				fDFPListeners.add(dfpr);
			}
		}
	}

	/** 
	 * @see com.valnevan.webasd.DynamicFlightPlanDatabase#removeDFPListener
	 */
	@Override
	public void removeDFPListener(DynamicFlightPlanDatabase.Listener dfpr){
		 
		synchronized(fDFPListeners){
			fDFPListeners.remove(dfpr);
		}
	}

	protected void notifyDFPListeners(){
		DynamicFlightPlanDatabase.Listener[] audience = null;
		synchronized(fDFPListeners){
			// Same copy-then-call pattern as notifyNatListeners, including the null slot when no
			// listeners are registered.
			audience = (DynamicFlightPlanDatabase.Listener[])this.
				fDFPListeners.toArray(fDFPListenerArray);
		}
		for(int i=0;i<audience.length;i++){
			if(audience[i] != null){
				audience[i].updateDFP(this);
			}
		}
	}
	
	public void addProvisionalFlights(Map provisionalFlights) {
		// Each flight is removed and re-added under its index so observers see a removal followed
		// by an addition of the now provisional flight.
		Iterator iterator = provisionalFlights.values().iterator();
		while (iterator.hasNext()) {
			ClientFlight provFlight = (ClientFlight) iterator.next();
			fFlights.remove(provFlight.getIntegerIndex());
			notifyOfRemoval(provFlight,this);
			provFlight.setProvisional(true);
			provFlight.setAcars(provFlight.isAcars());
			fFlights.put(provFlight.getIntegerIndex(), provFlight);
			notifyOfAddition(provFlight,this);
		}
	}
	
	public void removeProvisionalFlights(Map provisionalFlights) {
		// Only the live map entries are removed; the caller's provisional map is left as it is.
		Iterator iterator = provisionalFlights.values().iterator();
		while (iterator.hasNext()) {
			ClientFlight provFlight = (ClientFlight) iterator.next();
			fFlights.remove(provFlight.getIntegerIndex());
			notifyOfRemoval(provFlight,this);
		}
	}
	
	public List getSources() {
		HashMap sources = new HashMap();
		synchronized (fFlights) {
			for (Iterator flightIterator = this.getFlights(); flightIterator
					.hasNext();) {
				Flight flight = (Flight) flightIterator.next();
				sources.put(flight.getSource(), flight.getSource());
			}
		}
		return new LinkedList(sources.values());
	}
	
	public List getMedia() {
		HashMap media = new HashMap();
		synchronized (fFlights) {
			for (Iterator flightIterator = this.getFlights(); flightIterator
					.hasNext();) {
				Flight flight = (Flight) flightIterator.next();
				media.put(flight.getMedia(), flight.getMedia());
			}
		}
		return new LinkedList(media.values());
	}

	
	// ClientMessageInputStream
	class ClientMessageInputStream extends MessageInputStream implements ActionListener {
		
		/**
		 * Fires every five minutes in streaming mode; it is not created in express mode.
		 */
		private Timer fTimer;
		/**
		 * Set by the data callbacks that show the connection is alive and cleared by each timer
		 * tick.
		 */
		private boolean fModified = false;
		
		public ClientMessageInputStream(InputStream in) {
			super(in);
			if (!fExpress) {
				fTimer = new Timer(5 * 60 * 1000, this);
				fTimer.start();
			}
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Runs on the Swing event thread; if no data arrived since the previous tick, the
			// stream is closed under the reader, ending the connection so run can reconnect.
			if (!this.fModified) {
				// nothing arrived since the last timer tick
				try {
					logger.info("Connection idle, closing connection to server.");
					close();
				} catch (IOException exception) {
				}
			}
			this.fModified = false;
		}
		
		@Override
		public void close() throws IOException {
			// Stops and detaches the timer before closing so a tick cannot fire on a closed
			// stream.
			if (fTimer != null) {
				fTimer.stop();
				fTimer.removeActionListener(this);
			}
			fTimer = null;
			super.close();
		}
		
		@Override
		public void processCustomerType(String customerType) {
			fAppServices.setCustomerType(customerType);
		}
		
		@Override
		public void processDatablockUpdate(DatablockUpdate datablockUpdate) {
			// Updates from the server refer to flights by index; an unknown index is logged and
			// ignored.
			ClientFlight flight = (ClientFlight) fFlights.get(new Integer(datablockUpdate.getIndex()));
			if (flight == null) {
				logger.warn("DatablockUpdate for uknown flight: " +
					datablockUpdate.getIndex());
				return;
			}
			if (datablockUpdate.getTail() != null) {
				flight.setTail(datablockUpdate.getTail());
			}
			flight.setETA(datablockUpdate.getEta());
			flight.SetEquipment(datablockUpdate.getEquipmentType());
			flight.setFuelOnBoard(datablockUpdate.getFuelOnBoard());
			flight.setText(datablockUpdate.getText());
			flight.setDepartureTime(datablockUpdate.getDepartureTime());
			notifyOfModification(flight, ClientDatabase.this);
			flight.update();
		}
		
		@Override
		public void processDepartureTime(DepartureTime departureTime) {
			// Reports the change as an addition, not a modification.
			ClientFlight flight = (ClientFlight) fFlights.get(new Integer(departureTime.flightIndex));
			flight.setDepartureTime(departureTime.departureTime);
			notifyOfAddition(flight, ClientDatabase.this);
		}
		
		@Override
		public void processAccessDenied() {
			ClientConnectionEvent event = new ClientConnectionEvent(this, ClientConnectionEvent.ACCESS_DENIED);
			notifyClientConnectionListeners(event);
		}
		
		@Override
		public void ProcessMessageRead() {
			ClientDatabase.this.fMessageReadSinceLastCheck = true;
		}
		
		@Override
		public void ProcessServerTime(long time) {
			// Lag is local receive time minus server time, so network delay is counted as part of
			// the lag.
			long now = System.currentTimeMillis();
			fServerTimelag = now - time;
			logger.info("Received server time: " + now + ", " + time + ", " + fServerTimelag);
		}
		
		@Override
		public void processNowradImage(byte [] buffer) {
			logger.info("Received nowrad image");
			nowradDatabase.processItem(buffer);
			this.fModified = true;
		}
		
		@Override
		public void processSatelliteImage(byte [] buffer) {
			logger.info("Received satellite image");
			satelliteDatabase.processItem(buffer);
			this.fModified = true;
		}
		
		@Override
		protected void processStormTop(EchoTopsMessage echoTopsMessage) throws IOException {
			stormTopsDatabase.addStormTop(echoTopsMessage);
			this.fModified = true;
		}
		
		@Override
		public void ProcessDFP(byte[] buffer) {
			
			// Stamped before parsing, so a message that fails to parse still updates the
			// last-update time.
			fLastUpdateDFP = System.currentTimeMillis();
			try{
				DynamicFlightPlanMessageParser parser = new DynamicFlightPlanMessageParser();
				parser.setInputStream(new ByteArrayInputStream(buffer));      
				DynamicFlightPlanMessage dynMessage 
					= (DynamicFlightPlanMessage)parser.getNextParsedMessage(); 
				logger.info("FlightPlan ID" + dynMessage.getFPN() + " : VerifyID " +
					dynMessage.getVerifyID() + "Color : " + dynMessage.getColor());
				logger.info("RawMessage " + new String(buffer));
				// Plans for other verify IDs are ignored; a displayed plan is stored under its
				// flight plan number and a hidden one removed.
				if(dynMessage.getVerifyID().equals(fAppServices.getVerifyID())){
					if(dynMessage.isMessageDisplayed())
						fDFPs.put(dynMessage.getFPN(),dynMessage);
					else
						fDFPs.remove(dynMessage.getFPN());
				}
			}catch(UnparseableProductException pe){    	
				logger.error("Unparseable dynamic flight plan message", pe);
			}catch(IOException ie){
				logger.error("Could not read dynamic flight plan message", ie);
			}   
			// Listeners are notified even when parsing failed.
			notifyDFPListeners();
		}
		
		@Override
		public void ProcessTPData(byte [] buffer) {
			fTPManager.decodeTP(buffer);
		}
		
		@Override
		public void ProcessTAPSData(TAPSMessage message) {
			fTAPSManager.tapsMessageReceived(message);
		}
		@Override
		public void processTAPSHeartbeat() {
			if(logger.isDebugEnabled())
				logger.debug("Received TAPS heartbeat");
			fTAPSManager.tapsHeartbeatReceived();
		}
		
		@Override
		public void ProcessCreateFlight(ClientFlight flight) {
			this.fModified = true;
			// A created flight whose ID matches a provisional replaces it in the map and inherits
			// its provisional and ACARS status.
			if (fProvisionalFlights != null) {
				ClientFlight provisional = (ClientFlight) fProvisionalFlights.get(flight.getFlightID());
				if (provisional != null) {
					// "." and "XXX" are treated as missing equipment, so the provisional's
					// equipment and category are kept.
					if (flight.getEquipment().equals(".") ||
						flight.getEquipment().equals("XXX")) {
						flight.SetEquipment(provisional.getEquipment());
						flight.fCategory = provisional.fCategory;
					}
					fFlights.remove(provisional.getIntegerIndex());
					notifyOfRemoval(provisional,ClientDatabase.this);
					flight.setProvisional(true);
					flight.setAcars(provisional.isAcars());
				}
			}
			fFlights.put(new Integer(flight.getIndex()), flight);
			// Flights unmasked earlier by ID, and all provisional flights, are shown unmasked.
			if (fUnmaskedFlights.containsKey(flight.getFlightID()) || flight.isProvisional()) {
				flight.setMask(false);
			}
			notifyOfAddition(flight, ClientDatabase.this);
		}
		
		@Override
		public void processUnmaskFlight(String flightID) {
			fUnmaskedFlights.put(flightID, flightID);
		}
		
		@Override
		public void processUnmaskCenter(byte center) {
			logger.info("Unmask center: " + center);
			ClientFlight.fgUnmaskedCenters[center] = true;
		}
		
		@Override
		public void processShowSource(String source) {
			logger.info("Show source: " + source);
			ClientFlight.showSources.add(source);
		}

		@Override
		public void ProcessFlightCrossedCenter(CenterCrossing crossing) {
			ClientFlight flight = (ClientFlight) fFlights.get(new Integer(crossing.flightIndex));
			flight.SetDepartureAirport(crossing.departure);
			flight.SetArrivalAirport(crossing.arrival);
			flight.SetEquipment(crossing.equipment);
			flight.fCategory = crossing.category;
			notifyOfModification(flight,ClientDatabase.this);
			flight.update();
		}
	
		@Override
		public void ProcessFlightDeparted(Departure departure) {
			ClientFlight flight = (ClientFlight) fFlights.get(new Integer(departure.flightIndex));
			flight.setDepartureTime(departure.departureTime);
			flight.SetDepartureAirport(departure.departure);
			flight.SetArrivalAirport(departure.arrival);
			flight.SetEquipment(departure.equipment);
			flight.fCategory = departure.category;
			notifyOfModification(flight,ClientDatabase.this);
			flight.update();
		}
	
		@Override
		public void ProcessRerouteFlight(Reroute reroute) {
			ClientFlight flight = (ClientFlight) fFlights.get(new Integer(reroute.flightIndex));
			flight.SetArrivalAirport(reroute.arrival);
			flight.setDiverted(reroute.diverted);
			notifyOfModification(flight,ClientDatabase.this);
			flight.update();
		}
		
		@Override
		public void ProcessModifiedFlightPlan(FlightPlan flightPlan) {
			ClientFlight flight = (ClientFlight) fFlights.get(new Integer(flightPlan.getFlightIndex()));
			if (flight != null) {
				flight.setFlightPlan(flightPlan);
				notifyOfModification(flight, ClientDatabase.this);
				flight.update();
			}
		}
		
		@Override
		public void ProcessPositionUpdate(PositionUpdate position) {
			ClientFlight flight = processPosition(position);
			if(flight != null){
				if (logger.isDebugEnabled()) {
					// Both coordinates equal to 0 are logged as an empty update.
					if((position==null)||(position.longitude == 0)&&(position.latitude==0)){
						logger.debug("Empty position update: " + flight.getFlightID() + ", " + position.getFlightIndex() );
					}else{
						logger.debug("Position update: " + flight);
					}
				}
				notifyOfModification(flight,ClientDatabase.this);
				flight.postitionUpdate();
			}
		}
	
		private ClientFlight processPosition(PositionUpdate position) {
			// Any position message counts as activity for the idle timer, even one for an unknown
			// flight.
			this.fModified = true;
			ClientFlight flight = (ClientFlight) fFlights.get(new Integer(position.flightIndex));
			if (flight == null) {
				logger.warn("Position update on new flight: " + position.flightIndex);
			} else {
				flight.UpdatePosition(position);
				flight.SetUpdateTime(position.updateTime);
			}
			return flight;
		}

		@Override
		public void ProcessPositionExtended(Object[] extendedPositionData){
			ClientFlight flight = processPosition((PositionUpdate)extendedPositionData[0]);
			if (flight != null) {
				flight.SetDepartureAirport((String)extendedPositionData[1]);
				flight.SetArrivalAirport((String)extendedPositionData[2]);
				notifyOfModification(flight,ClientDatabase.this);
				flight.postitionUpdate();
			}
		}
		
		@Override
		public void processUserDefinedData(UserDefinedData data) {
			this.fModified = true;
			ClientFlight flight = (ClientFlight) fFlights.get(new Integer(data.fFlightIndex));
			// Debug output needs six user-defined values to be present in the message.
			if (flight != null && logger.isDebugEnabled()) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("Flight [ ID :"  + flight.getID() + " : ALT: " + flight.getAltitude() + " : Speed " + flight.getSpeed() + " : Lat " + 
					flight.getLatitude() + "\t : Lon" + flight.getLongitude() + "\t TagInfo " + flight.hasTagInfo() 
					+ data.fUserDefined[0] + " : " + data.fUserDefined[1] + " : " + data.fUserDefined[2] + " : "  + data.fUserDefined[3] + " : "  + data.fUserDefined[4] 
					+ " : " + data.fUserDefined[5] + " : " + flight.LastUpdateTime() + " ] ");
				logger.debug(buffer.toString());
			}
			if (flight == null) {
				logger.info("Error, user data on new flight: " + data.fFlightIndex);
				return;
			}
			flight.setUserDefinedData(data);
			notifyOfModification(flight, ClientDatabase.this);
			flight.update();
		}
	
		@Override
		public void processETA(ETAUpdate update) {
			ClientFlight flight = (ClientFlight) fFlights.get(new Integer(update.flightIndex));
			// The ETA is applied only when the update's arrival airport matches the flight's
			// current one, so an ETA for an old destination is dropped.
			if (flight != null && flight.ArrivalAirport().equals(update.arrivalAirport)) {
				flight.setETA(update.ETA);
				notifyOfModification(flight,ClientDatabase.this);
				flight.update();
			}
		}
		
		@Override
		public void ProcessDeleteFlight(int flightIndex) {
			ClientFlight flight = null;
			flight = (ClientFlight) fFlights.get(new Integer(flightIndex));
			if (flight != null) {
				logger.debug("Is Provisional " + flight.getFlightIDText() + 
						" : " + flight.isProvisional());
				// When provisionals are retained, a deleted provisional flight is moved back under
				// its provisional index with tag info on and user-defined slots 0 to 3 emptied,
				// instead of being deleted.
				if(fAppServices.retainProvisionals() && flight.isProvisional()) {
					fFlights.remove(new Integer(flightIndex));
					notifyOfRemoval(flight, ClientDatabase.this);
					ClientFlight provisional = (ClientFlight) fProvisionalFlights.get(flight.getID());
					if (provisional != null) {
						flight.setIndex(provisional.getIndex());
						flight.setTagInfo(true);
						flight.setUserDefined(0,"");		
						flight.setUserDefined(1,"");
						flight.setUserDefined(2,"");
						flight.setUserDefined(3,"");
						fFlights.put(flight.getIntegerIndex(), flight);
						notifyOfAddition(flight, ClientDatabase.this);
					} else {
						logger.error("No provisional flight found: " + flight.getID());
					}
					return;
				}
				// The ordinary path removes the flight, tells observers and then calls delete on
				// it.
				flight = (ClientFlight) fFlights.remove(new Integer(flightIndex));
				if (flight == null) {
					logger.info("Error, delete flight for non-existent flight: " + flightIndex);
					return;
				}
				notifyOfRemoval(flight,ClientDatabase.this);
				flight.delete();
			}
		}
	
		@Override
		public void ProcessDatabaseFlightCount(int numFlights) {
			// A mismatch with the server's count is only logged; nothing is resynchronised here.
			if (numFlights != fFlights.size()) {
				logger.error("Error, database flight counts differ, local: " +
					fFlights.size() + ", remote: " + numFlights);
			}
			System.gc();
		}
		
		@Override
		public void ProcessInitialFlightUpdateDone() {
			logger.info("Initial update done: " + fFlights.size());
			// The first initial update needs no resync; later ones follow a reconnect, so
			// observers get a full dump of the rebuilt map.
			if (fIsNewDatabase) {
				fIsNewDatabase = false;
			} else {
				logger.info("Re-synching view flights with flight db.");
				notifyOfDump(ClientDatabase.this);
			}
		}
		
		@Override
		public void ProcessMessageStats() {
			if(logger.isDebugEnabled()) {
				logger.debug(MessageStats()+", Flights: " + fFlights.size());
			}
			ResetMessageStats();
		}
		
		@Override
		public void ProcessClientID(long id) {
			fClientID = id;
			ClientConnectionEvent event = new ClientConnectionEvent(this, ClientConnectionEvent.CLIENT_ID);
			notifyClientConnectionListeners(event);
		}
		
		@Override
		public void processExpressPermission(ExpressPermission permission) {
			// A later permission of the same type replaces the earlier limit.
			fExpressLimits.put(permission.type, new Integer(permission.limit));
			logger.info(permission);
		}
		
		@Override
		public void processVersion(String version) {
			logger.info("Received server protocol version: " + version);
			if (!version.equals(ClientVersion.VERSION)) {
				ClientConnectionEvent event = new ClientConnectionEvent(this, ClientConnectionEvent.VERSION_OUT_OF_DATE);
				notifyClientConnectionListeners(event);
			}
		}
		
		@Override
		public void processExpressSelectionEmpty() {
			logger.debug("Express selection empty received.");
			// Makes the next express request resend the current selection, if one has been set.
			fSelectionUpdateNeeded = true;
		}

	   /** 
	    * Processes a NatTracks message from the server.
	    * 
	    * @see com.valnevan.webasd.Message#processNatTracks(com.valnevan.webasd.nat.NatTrack[])
	    */
	   @Override
	   public void processNatTracks(NatTrack[] tracks) {
		    // Tracks are split by type into slot 0 and slot 1; tracks of any other type are
		    // dropped.
		    List eastTracks = new ArrayList(10);
			List westTracks = new ArrayList(10);
			
			for (int i = 0; i < tracks.length; i++) {
				NatTrack track = tracks[i];
				if (track.getType() == 0) {
					eastTracks.add(track);
				}
				if (track.getType() == 1) {
					westTracks.add(track);
				}
			}
			// Each slot gets a new array, so arrays already handed out by getTracks are not
			// changed.
			fTracks.set(0, eastTracks.toArray(new NatTrack[0]));
			fTracks.set(1, westTracks.toArray(new NatTrack[0]));
			
			notifyNatListeners();
	   }

}

	/**
	 * Gets the satellite database of images.
	 * 
	 * @return The satellite database.
	 */
	public RadarDatabase getSatelliteDatabase() {
		return satelliteDatabase;
	}

	/**
	 * Gets the nowrad weather database of images.
	 * 
	 * @return The nowrad database.
	 */
	public RadarDatabase getNowradDatabase() {
		return nowradDatabase;
	}
	
	public void addHighPriorityDownloadEventListener(HighPriorityDownloadEventListener listener) {
		// Stored for later streams and attached at once to the current stream if one exists.
		highPriorityDownloadEventListeners.add(listener);
		if(fMessages != null) {
			fMessages.addHighPriorityDownloadEventListener(listener);
		}
	}
	
	public List getHighPriorityDownloadEventListeners() {
		// Returns the live list, which run passes to each new stream.
		return highPriorityDownloadEventListeners;
	}
}
