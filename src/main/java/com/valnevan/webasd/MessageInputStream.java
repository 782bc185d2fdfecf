/*
 * Decodes a binary message stream, plus plain HTTP request lines, into typed records and hands
 * each one to a handler method. ReadAndProcessMessages loops: it reads a two-byte type code,
 * decodes that type's body with the matching read method, then calls the matching process hook,
 * until a close or monitor code arrives or a read throws. The process hooks here only log or do
 * nothing, so a subclass that overrides them decides what each message does. Counters track
 * create, position and delete messages and are logged and reset every 1000 messages. Once download
 * listeners are added, a 150 ms one-shot Swing timer, restarted on every message, turns bursts of
 * traffic into starting and ending events.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.echoTops.EchoTopsMessage;
import com.valnevan.webasd.nat.NatTrack;
import com.valnevan.webasd.opcenter.DownlinkMessage;
import com.valnevan.webasd.taps.TAPSDataManager;
import com.valnevan.webasd.taps.TAPSMessage;
import com.talvarex.util.HighPriorityDownloadEndingEvent;
import com.talvarex.util.HighPriorityDownloadEventListener;
import com.talvarex.util.HighPriorityDownloadStartingEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Timer;

import org.apache.log4j.Logger;

import dalretia.util.StringPool;
import dalretia.util.Util;

public class MessageInputStream extends DataInputStream implements Message
{
	static private Logger logger = Logger.getLogger(MessageInputStream.class);
	/**
	 * Total messages read by the dispatch loop; unlike the three per-type counters below it is
	 * never reset, so the every-1000th check keeps counting across stats resets.
	 */
	protected long numMessages;
	/**
	 * Per-type counts since the last stats report; DEPARTURE_TIME messages also add to this create
	 * count.
	 */
	protected long numCreateMessages ;
	protected long numPositionMessages ;
	protected long numDeleteMessages ;

	/**
	 * Null until a download listener is added; busy() does nothing while it is null, and close()
	 * sets it back to null.
	 */
	private javax.swing.Timer notBusyTimer;
	private NotBusyListener notBusyListener;

	public MessageInputStream(InputStream inputStream)
	{
		// All reads go through a buffer of DefaultInputBufferSize bytes, so the many small readInt
		// and readShort calls do not each hit the underlying stream; closing this stream closes
		// the wrapped one too.
		super(new BufferedInputStream(inputStream, DefaultInputBufferSize));
	}

	public synchronized String readCustomerType() throws IOException
	{
		return readUTF();
	}
	
	public synchronized DepartureTime readDepartureTime() throws IOException
	{
		DepartureTime departureTime = new DepartureTime();
		departureTime.flightIndex = readInt();
		// The 60L widens the product to long before multiplying, so for example 90 minutes becomes
		// 5,400,000 ms and large minute counts cannot overflow int.
		departureTime.departureTime = readInt() * 60L * 1000L;	//convert minutes to milliseconds
		return departureTime;
	}
	
	/**
	 * Reads nothing: an access-denied message has no body after its type code.
	 */
	public synchronized void readAccessDenied() throws IOException
	{
	}
	
	/**
	 * Consumes lines up to and including the blank line that ends an HTTP header; a stream that
	 * closes mid-header throws EOFException rather than looping on a null line.
	 */
	public void skipHTTPHeader() throws IOException
	{
		String s=null;
		do
		{
			s = readLine();
			if (s == null)
				throw new EOFException("Connection closed before end of HTTP header");
			logger.debug("Skipping HTTP header line: " + s.length()  + ", " + s);
		}
		while(s.length() != 0);
	}

	/**
	 * Parses the rest of an HTTP request line whose first two bytes the dispatch loop already
	 * consumed as the message type, then skips the header. Returns {sessionID, products} when the
	 * target has a query string, with either entry null if absent or valueless, or an empty array
	 * when there is no query. Example: after "GE", the line "T /feed?products=a,b&sessionID=42
	 * HTTP/1.0" gives {"42", "a,b"}.
	 */
	public String[] ReadHTTPRequest() throws IOException
	{
		String temp = readLine();
		if (temp == null)
			throw new EOFException("Connection closed before end of HTTP request");
		StringTokenizer tokenizer = new StringTokenizer(temp);
		// Discards the leftover of the method word; a line with fewer than two tokens makes the
		// next nextToken throw NoSuchElementException.
		tokenizer.nextToken();
		StringTokenizer tokenizer2 = new StringTokenizer(tokenizer.nextToken(), "?");
		String[] params;
		// A target like "/feed?" with nothing after the '?' yields one token, so it takes the
		// empty-array branch.
		if (tokenizer2.countTokens() > 1)	//if the request has arguments
		{
			String sessionID = null;
			String products = null;
			tokenizer2.nextToken();	//the first token is the URL minus arguments and delimiter
			// Only the text between the first and second '?' is parsed; StringTokenizer skips
			// empty pieces such as those produced by "&&".
			tokenizer2 = new StringTokenizer(tokenizer2.nextToken(), "&");
			while (tokenizer2.hasMoreTokens())
			{
				StringTokenizer tokenizer3 = new StringTokenizer(tokenizer2.nextToken(), "=");
				String argument = tokenizer3.nextToken();
				// Names match case-sensitively, other names are ignored, and a repeated name keeps
				// its last value.
				if (argument.equals("sessionID"))	//check if this is the session id
					sessionID = tokenizer3.hasMoreTokens() ? tokenizer3.nextToken() : null;
				else if (argument.equals("products"))	//check if this is the products
					products = tokenizer3.hasMoreTokens() ? tokenizer3.nextToken() : null;
			}
			// The order is fixed: index 0 is the session id and index 1 the products, even when
			// both are null.
			params = new String[] {sessionID, products};
		}
		else
		{
			params = new String[0];
		}
		// The header must be consumed here so the next readShort in the dispatch loop starts after
		// the blank line.
		skipHTTPHeader();
		return params;
	}

	public ClientFlight ReadCreateFlight() throws IOException
	{
		return new ClientFlight(this);
	}

	public CenterCrossing ReadFlightCrossedCenter() throws IOException
	{
		CenterCrossing data = new CenterCrossing();
		data.flightIndex = readInt();
		// Each code is interned, so equal airport and equipment strings across many flights share
		// one String instance.
		data.departure = Util.readShortString(this).intern();
		data.arrival = Util.readShortString(this).intern();
		data.equipment = Util.readShortString(this).intern();
		data.category = readByte();

		return data;
	}

	public Departure ReadFlightDeparted() throws IOException
	{
		Departure data = new Departure();
		data.flightIndex = readInt();
		data.departureTime = readInt() * 60L * 1000L;	//convert minutes to milliseconds
		data.departure = Util.readShortString(this).intern();
		data.arrival = Util.readShortString(this).intern();
		data.equipment = Util.readShortString(this).intern();
		data.category = readByte();

		return data;
	}

	public Reroute ReadRerouteFlight() throws IOException
	{
		Reroute data = new Reroute();
		data.flightIndex = readInt();
		data.arrival = Util.readShortString(this).intern();
		data.diverted = readBoolean();
		
		return data;
	}

	public ClientFlightPlan ReadModifiedFlightPlan() throws IOException
	{
		return new ClientFlightPlan(this);
	}

	public PositionUpdate readPositionUpdate() throws IOException
	{
		int flightIndex = readInt();
		// The flight index precedes the position body on the wire and is filled in after Flight
		// decodes the rest.
		PositionUpdate data = Flight.readPostionUpdate(this);
		data.flightIndex = flightIndex;
		return data;
	}

	public Object[] ReadPositionExtended() throws IOException
	{
		// Fixed layout: [0] is the PositionUpdate, [1] and [2] the two interned strings that
		// follow it, in wire order.
		Object[] result = new Object[3];
		result[0] = readPositionUpdate();
		result[1] = Util.readShortString(this).intern();
		result[2] = Util.readShortString(this).intern();
		return result;
	}

	public UserDefinedData ReadUserDefinedData() throws IOException
	{
		return new UserDefinedData(this);
	}

	public ETAUpdate readETA() throws IOException
	{
		ETAUpdate eta = new ETAUpdate();
		eta.flightIndex = readInt();
		// Unlike the create and departure readers, this arrival code is not interned.
		eta.arrivalAirport = Util.readShortString(this);
		eta.ETA = readShort();
		return eta;
	}

	public String readUnmaskFlight() throws IOException
	{
		return Util.readShortString(this);
	}
	
	public byte readUnmaskCenter() throws IOException
	{
		return readByte();
	}

	public int ReadDeleteFlight() throws IOException
	{
		return readInt();
	}

	public void ReadCloseConnection()
	{
	}
	public void ReadClientConnection()
	{
	}
	public void ReadInitialFlightUpdateDone()
	{
	}
	public void ReadHeartBeatReceived()
	{
	}
	public byte[] ReadBufferFlush() throws IOException
	{
		// The 16-bit length is signed, so a negative value makes the allocation throw
		// NegativeArraySizeException; readFully then blocks until all bytes arrive or throws
		// EOFException.
		short length = readShort();
		byte[] data = new byte[length];
		readFully(data);
		return data;
	}

	public int ReadDatabaseFlightCount() throws IOException
	{
		return readInt();
	}

	public long ReadHeartBeat() throws IOException
	{
		return readLong();
	}

	public long ReadClientID() throws IOException
	{
		return readLong();
	}

	public long ReadServerTime() throws IOException
	{
		return readLong();
	}

	public byte[] ReadNowradMosaic() throws IOException
	{
		// Same length-prefixed layout as the buffer flush but with a 32-bit length; the satellite
		// message also uses this reader.
		int length = readInt();
		byte[] data = new byte[length];
		readFully(data);
		return data;
	}

	public byte[] ReadDFP() throws IOException
	{
		int length = readInt();
		byte[] data = new byte[length];
		readFully(data);
		return data;
	}

	public String readVersion() throws IOException
	{
		return Util.readShortString(this);
	}

	public byte[] ReadTPData() throws IOException
	{
		int length = readInt();
		byte[] data = new byte[length];
		readFully(data);
		return data;
	}

	public TAPSMessage ReadTAPSData() throws IOException
	{
		return TAPSDataManager.readObject(this);
	}

	public void readTAPSHeartbeat(){
	}

	public int readExpressConnection() throws IOException {
		return readInt();
	}

	/**
	 * Reads count groups, each a name followed by a length-prefixed list of strings. Example:
	 * count 1, name "A", length 2, values "x" and "y" gives {{"A","x","y"}}; a count of 0 gives an
	 * empty outer array.
	 */
	public String[][] readExpressSelection() throws IOException {
		int count = readInt();
		String[][] selections = new String[count][];
		for (int i=0; i<count; i++) {
			String name = Util.readShortString(this);
			int length = readInt();
			selections[i] = new String[length+1];	//make room for the name string
			selections[i][0] = name;
			for (int j=0; j<length; j++) {
				selections[i][j+1] = Util.readShortString(this);
			}
		}
		return selections;
	}

	public ExpressPermission readExpressPermission() throws IOException {
		ExpressPermission permission = new ExpressPermission();
		permission.type = Util.readShortString(this);
		permission.limit = readShort();
		return permission;
	}

	public DatablockUpdate readDatablockUpdate() throws IOException {
		// Fields are read in this exact wire order; reordering these setter calls would misread
		// the stream.
		DatablockUpdate datablockUpdate = new DatablockUpdate();
		datablockUpdate.setIndex(readInt());
		datablockUpdate.setEta(readShort());
		datablockUpdate.setEquipmentType(readUTF());
		datablockUpdate.setFuelOnBoard(readUTF());
		datablockUpdate.setText(readUTF());
		datablockUpdate.setDepartureTime(readLong());
		datablockUpdate.setTail(readUTF());
		return datablockUpdate;
	}

	/**
	 * Blocks reading messages until a close or monitor code returns, or until a read throws,
	 * including EOFException when the peer closes. Each message is decoded fully before its hook
	 * runs, so hooks receive a complete record.
	 */
	public void ReadAndProcessMessages() throws IOException
	{
		for(;;)
		{
			// Reading the type first blocks until traffic arrives; busy() runs only after that, so
			// the timer measures gaps between messages.
			short messageType = readShort();
			busy();

			numMessages++;

			if(logger.isDebugEnabled())
				logger.debug("Got message type: " + messageType);
			// Every case must consume exactly its message body; an unknown type consumes only
			// these two bytes, so the stream stays aligned only if such a type carries no body.
			switch(messageType)
			{
			case CreateFlight:
				ProcessCreateFlight(ReadCreateFlight());
				numCreateMessages++;
				break;

			case PositionUpdate:
				ProcessPositionUpdate(readPositionUpdate());
				numPositionMessages++;
				break;

			case DeleteFlight:
				ProcessDeleteFlight(ReadDeleteFlight());
				numDeleteMessages++;
				break;

			case InitialFlightUpdateDone:
				ReadInitialFlightUpdateDone();
				ProcessInitialFlightUpdateDone();
				break;

			case DatabaseFlightCount:
				ProcessDatabaseFlightCount(ReadDatabaseFlightCount());
				break;

			case ServerTime:
				ProcessServerTime(ReadServerTime());
				break;

			case ModifiedFlightPlan:
				ProcessModifiedFlightPlan(ReadModifiedFlightPlan());
				break;

			case Reroute:
				ProcessRerouteFlight(ReadRerouteFlight());
				break;

			case FlightCrossedCenter:
				ProcessFlightCrossedCenter(ReadFlightCrossedCenter());
				break;

			case ClientID:
				ProcessClientID(ReadClientID());
				break;

			case HeartBeatReceived:
				ReadHeartBeatReceived();
				ProcessHeartBeatReceived();
				break;

			case FlightDeparted:
				ProcessFlightDeparted(ReadFlightDeparted());
				break;

			case NowradMosaic:
				processNowradImage(ReadNowradMosaic());
				break;

			case TP:
				ProcessTPData(ReadTPData());
				break;

			case WRITE_ETA:
				processETA(readETA());
				break;

			case UNMASK_FLIGHT:
				processUnmaskFlight(readUnmaskFlight());
				break;

			case VERSION_MSG:
				processVersion(readVersion());
				break;

			case BufferFlush:
				ProcessBufferFlush(ReadBufferFlush());
				break;

			case ACCESS_DENIED:
				readAccessDenied();
				processAccessDenied();
				break;

			case DEPARTURE_TIME:
				processDepartureTime(readDepartureTime());
				// Departure-time messages are counted together with creates.
				numCreateMessages++;;
				break;

			case EXPRESS_PERMISSION:
				processExpressPermission(readExpressPermission());
				break;

			case EXPRESS_SELECTION_EMPTY:
				processExpressSelectionEmpty();
				break;

			case UNMASK_CENTER:
				processUnmaskCenter(readUnmaskCenter());
				break;
				
			case CUSTOMER_TYPE:
				processCustomerType(readCustomerType());
				break;

			case NAT_TRACKS:
				processNatTracks(NatTrack.deserialize(this));
				break;

			case Satellite:
				processSatelliteImage(ReadNowradMosaic());
				break;

			case DFP:
				ProcessDFP(ReadDFP());
				break;

			case UserDefinedData:
				processUserDefinedData(ReadUserDefinedData());
				break;

			case TAPS:
				ProcessTAPSData(ReadTAPSData());
				break;

			case TAPS_HEARTBEAT:
				processTAPSHeartbeat();
				break;

			case STORM_TOP:
				processStormTop(EchoTopsMessage.readFromStream(this));
				break;

			case DATABLOCK_UPDATE:
				processDatablockUpdate(readDatablockUpdate());
				break;

			case POSITION_EXTENDED:
				ProcessPositionExtended(ReadPositionExtended());
				numPositionMessages++;
				break;

			case DOWNLINK_MESSAGE:
				processDownlinkMessage(DownlinkMessage.readFromStream(this));
				break;

			case SHOW_SOURCE:
				processShowSource(Util.readShortString(this));
				break;

			case ClientConnection:
				ReadClientConnection();
				break;

			case HTTPGet:	//"GE", start of an HTTP GET request
			case HTTPPost:	//"PO", start of an HTTP POST request
				// Both request methods go to the same parser, which reads the remainder of the
				// request line and its header.
				ProcessClientConnection(ReadHTTPRequest());
				break;			

			case CloseConnection:
			case MonitorConnection:	//"!!"
				ReadCloseConnection();
				ProcessCloseConnection();
				// The only normal exit from the loop; the per-message hook and stats check are
				// skipped for this last message.
				return;

			case HeartBeat:
				ProcessHeartBeat(ReadHeartBeat());
				break;
			case HTTPGarbage:	//CR LF
				break;
				
			case EXPRESS_CONNECTION:
				processExpressConnection(readExpressConnection());
				break;
			case EXPRESS_SELECTION:
				processExpressSelection(readExpressSelection());
				break;

			default:	//Unknown message, just log it
				logger.info("Received unknown message type: " + messageType);
			}

			// numMessages is incremented before this check, so stats are reported on the 1000th,
			// 2000th and later multiples, never on the first message.
			if(numMessages % 1000 == 0)
				ProcessMessageStats();
			// Runs after every message that does not end the loop, including unknown types.
			ProcessMessageRead();
		}
	}

	/**
	 * The handlers from here on do nothing or only log; the loop calls each right after its read
	 * method, so overriding one changes how that message type is handled.
	 */
	public void ProcessPositionExtended(Object[] extendedPositionData)
	{
	}
	public void processDatablockUpdate(DatablockUpdate datablockUpdate){}
	public void processCustomerType(String customerType){}
	public void processAccessDenied(){}
	public void ProcessMessageRead()
	{
	}
	public void ProcessCreateFlight(ClientFlight data)
	{
	}
	public void ProcessFlightCrossedCenter(CenterCrossing data)
	{
	}
	public void ProcessFlightDeparted(Departure data)
	{
	}
	public void ProcessModifiedFlightPlan(FlightPlan data)
	{
	}
	public void ProcessRerouteFlight(Reroute data)
	{
	}
	public void ProcessPositionUpdate(PositionUpdate data)
	{
	}
	public void ProcessDeleteFlight(int flightIndex)
	{
	}
	public void ProcessBufferFlush(byte[] bytes)
	{
		logger.info("Got a buffer flush: " + bytes.length);
	}
	public void ProcessCloseConnection() throws IOException
	{
		logger.info("Received close connection.");
	}

	public void ProcessClientConnection(String[] params)
	{
		logger.info("Received client connection.");
	}
	public void ProcessHeartBeat(long heartBeat) throws IOException
	{
		logger.info("Received heart beat from: " + heartBeat);
	}
	public void ProcessClientID(long clientID)
	{
		logger.info("Received client id: " + clientID);
	}
	public void ProcessInitialFlightUpdateDone()
	{
		logger.info("Received initial update done.");
	}
	public void ProcessDatabaseFlightCount(int flightCount)
	{
		logger.info("Received database flight count: " + flightCount);
	}
	public void ProcessHeartBeatReceived()
	{
	}
	public void processNowradImage(byte[] nowradMosaic)
	{
		logger.info("Received radar mosaic: " + nowradMosaic.length);
	}
	public void processSatelliteImage(byte[] satelliteMosaic)
	{
		logger.info("Received satellite mosaic: " + satelliteMosaic.length);
	}
	public void ProcessDFP(byte[] dfp)
	{
		logger.info("Received dynamic flight plan: " + dfp.length);
	}
	public void ProcessTPData(byte[] tpData)
	{
		logger.info("Received TP data: " + tpData.length);
	}
	public void ProcessTAPSData(TAPSMessage tapsData)
	{
		logger.info("Received TAPS data: " + tapsData.toString());
	}
	public void processTAPSHeartbeat(){
	}
	public void processNatTracks(NatTrack[] natTracks)
	{
	}
	
	public void processUserDefinedData(UserDefinedData userDefinedData){
	}

	public String MessageStats()
	{
		return "Create: " + numCreateMessages + ", Position: " + numPositionMessages + ", Delete: " + numDeleteMessages;
	}

	public void ResetMessageStats()
	{		
		numCreateMessages = 0;
		numPositionMessages = 0;
		numDeleteMessages = 0;
	}

	/**
	 * Logs then clears the per-type counts, so each report covers only the messages since the
	 * previous one.
	 */
	public void ProcessMessageStats()
	{
		logger.info(MessageStats());
		ResetMessageStats();
		logger.info("Items in string pool: " + StringPool.getNumStrings());
	}

	public void ProcessServerTime(long serverTime)
	{
	}
	
	public void processETA(ETAUpdate eta)
	{
	}
	
	public void processUnmaskFlight(String flightID)
	{
	}
	
	public void processUnmaskCenter(byte center)
	{
	}

	public void processShowSource(String source)
	{
	}

	public void processVersion(String version){}

	public void processDepartureTime(DepartureTime departureTime){}

	protected void processStormTop(EchoTopsMessage echoTopsMessage) throws IOException {
	}

	protected void processDownlinkMessage(DownlinkMessage downlinkMessage) {
	}

	public void processExpressConnection(int id) {
		logger.info("Express connection: " + id);
	}

	public void processExpressSelection(String[][] selection) {
		logger.info("Express selection: " + selection);
	}

	public void processExpressPermission(ExpressPermission permission) {
		logger.info("Express permission: " + permission);
	}

	public void processExpressSelectionEmpty() {
		logger.info("Express selection emptty message received.");
	}

	/**
	 * Stops and detaches the not-busy timer before closing the stream, so busy() becomes a no-op;
	 * adding a listener afterwards would create a new timer.
	 */
	public void close() throws IOException {

		if (notBusyTimer != null) {
			notBusyTimer.stop();
			notBusyTimer.removeActionListener(notBusyListener);
		}
		notBusyTimer = null;
		super.close();
	}

	/**
	 * Called once per message: if the timer has lapsed, listeners get a starting event, then the
	 * restart pushes the 150 ms ending deadline past this message. Example: with the timer idle,
	 * messages at 0, 100 and 200 ms give one starting event at 0 and one ending event near 350 ms.
	 */
	private void busy()
	{
		if(notBusyTimer != null)
		{
			if(!notBusyTimer.isRunning())
				notBusyListener.reportBusy();
			notBusyTimer.restart();
		}
	}
	
	public void addHighPriorityDownloadEventListener(HighPriorityDownloadEventListener listener)
	{
		lazyStartNotBusyTimer();
		notBusyListener.addHighPriorityDownloadEventListener(listener);
	}
	
	/**
	 * Takes a raw List; each element must be a HighPriorityDownloadEventListener or the cast
	 * throws ClassCastException.
	 */
	public void addHighPriorityDownloadEventListeners(List listeners)
	{
		lazyStartNotBusyTimer();
		Iterator iter = listeners.iterator();
		while(iter.hasNext())
			notBusyListener.addHighPriorityDownloadEventListener((HighPriorityDownloadEventListener)iter.next());
	}

	/**
	 * Creates the listener and timer only once; the timer starts immediately, so if no message
	 * arrives within 150 ms the listeners get an ending event without a prior starting one.
	 */
	private void lazyStartNotBusyTimer()
	{
		if(notBusyTimer==null)
		{
			notBusyListener = new NotBusyListener();
			// 150 ms of silence after the last message counts as not busy, and the one-shot
			// setting makes each quiet period yield a single ending event.
			notBusyTimer = new javax.swing.Timer(150, notBusyListener);
			notBusyTimer.setRepeats(false);
			notBusyTimer.start();
		}
	}

	/**
	 * Shared by the timer and busy(): sends ending events when the timer expires and starting
	 * events when busy() finds it idle; the Swing timer calls actionPerformed on the
	 * event-dispatch thread, while reportBusy runs on the reading thread.
	 */
	class NotBusyListener implements ActionListener
	{
		List highPriorityDownloadEventListeners = new ArrayList();

		public void actionPerformed(ActionEvent e)
		{
			HighPriorityDownloadEndingEvent event = new HighPriorityDownloadEndingEvent(this);
			Iterator iter = highPriorityDownloadEventListeners.iterator();
			while(iter.hasNext())
			{
				HighPriorityDownloadEventListener listener = (HighPriorityDownloadEventListener)iter.next();
				listener.highPriorityDownloadEnding(event);
			}
		}

		public void addHighPriorityDownloadEventListener(HighPriorityDownloadEventListener listener)
		{
			// Duplicates by equals are dropped, so a listener added through both add methods is
			// notified once.
			if(!highPriorityDownloadEventListeners.contains(listener))
				highPriorityDownloadEventListeners.add(listener);
		}

		public void reportBusy()
		{
			HighPriorityDownloadStartingEvent event = new HighPriorityDownloadStartingEvent(this);
			Iterator iter = highPriorityDownloadEventListeners.iterator();
			while(iter.hasNext())
			{
				HighPriorityDownloadEventListener listener = (HighPriorityDownloadEventListener)iter.next();
				listener.highPriorityDownloadStarting(event);
			}
		}

	}
}
