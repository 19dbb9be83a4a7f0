/*
 * Stand-in for IBM MQ (not IBM's code), written for this project: a small in-memory queue manager that the
 * stand-in client classes talk to over a loopback socket.
 */
package com.melvomex.stubs.mq;

import static com.ibm.mq.constants.MQConstants.*;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The stand-in queue manager: local queues, topic objects, publish/subscribe with wildcards and retained
 * publications, message expiry, the PCF commands the project sends, and authority records (kept and reported,
 * not enforced). It listens on the loopback address only; each client connection is served by its own thread
 * and all state changes under one lock. Start it with {@code java -cp <jar> com.melvomex.stubs.mq.QueueManagerServer
 * <qmgrName> <port>}.
 */
public final class QueueManagerServer
{
    private final String name;
    private final String identifier;
    private final ServerSocket listener;
    private final Set<Socket> sockets = new HashSet<>();
    /**
     * Queues, messages and subscriptions live only in this process's memory, and the persistence
     * field is never read, so persistent messages are lost when the server ends; IBM MQ keeps
     * persistent messages across a restart.
     */
    private final Map<String, MessageQueue> queues = new TreeMap<>();
    private final Map<String, String> topicObjects = new TreeMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Map<String, Stored> retained = new HashMap<>();
    /** Authorities by principal, then by object type and profile. */
    private final Map<String, Map<String, Set<Integer>>> authorities = new HashMap<>();
    private final Set<String> principals = new HashSet<>();
    private final byte[] idPrefix;
    private long sequence;
    private int lastHandle;

    /** A queued message and when it expires. */
    private static final class Stored
    {
        final MessageData data;
        final long number;
        final long expiresAt;

        Stored(MessageData data, long number, long expiresAt)
        {
            this.data = data;
            this.number = number;
            this.expiresAt = expiresAt;
        }

        boolean expired(long now)
        {
            return now >= expiresAt;
        }

        /** The message as delivered now: the expiry shows the time left. */
        MessageData deliver(long now)
        {
            return data.withExpiry(data.expiry <= 0 ? data.expiry : (int) Math.max(1, (expiresAt - now + 99) / 100));
        }
    }

    /** Messages of a local queue or a subscription, in FIFO order. */
    private static final class MessageQueue
    {
        final LinkedList<Stored> messages = new LinkedList<>();

        void removeExpired(long now)
        {
            messages.removeIf(s -> s.expired(now));
        }
    }

    /** A managed non-durable subscription. */
    private static final class Subscription
    {
        final String[] levels;
        final MessageQueue queue = new MessageQueue();

        Subscription(String topic)
        {
            levels = topic.split("/", -1);
        }
    }

    /** An open object of a connection. */
    private static final class Handle
    {
        int options;
        MessageQueue queue;
        Subscription subscription;
        String publishTopic;
        long cursor = -1;
    }

    private QueueManagerServer(String name, int port) throws IOException
    {
        this.name = name;
        identifier = name + "_" + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(System.currentTimeMillis());
        byte[] n = Arrays.copyOf((name + "            ").getBytes(StandardCharsets.US_ASCII), 12);
        idPrefix = ByteBuffer.allocate(16).put("AMQ ".getBytes(StandardCharsets.US_ASCII)).put(n).array();
        sequence = System.currentTimeMillis() * 1000;
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "QueueManagerServer " + name);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Starts a queue manager in this process.
     *
     * @param qmgrName queue manager name
     * @param port port on the loopback address, 0 for a free one
     * @return the running server
     * @throws IOException when the port cannot be opened
     */
    public static QueueManagerServer start(String qmgrName, int port) throws IOException
    {
        return new QueueManagerServer(qmgrName, port);
    }

    /**
     * Runs a queue manager until the process ends.
     *
     * @param args queue manager name and port
     * @throws Exception when the port cannot be opened
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
        {
            System.err.println("usage: QueueManagerServer <qmgrName> <port>");
            System.exit(2);
        }
        QueueManagerServer s = start(args[0], Integer.parseInt(args[1]));
        System.out.println("Queue manager " + s.name + " (stand-in) listening on "
            + s.listener.getInetAddress().getHostAddress() + ":" + s.getPort());
        Thread.currentThread().join();
    }

    /**
     * @return the port the server listens on
     */
    public int getPort()
    {
        return listener.getLocalPort();
    }

    /**
     * Stops listening and drops every connection.
     */
    public void stop()
    {
        try
        {
            listener.close();
        }
        catch (IOException e)
        {
            // closed already
        }
        synchronized (this)
        {
            for (Socket s : sockets)
                close(s);
        }
    }

    private void accept()
    {
        while (!listener.isClosed())
        {
            try
            {
                Socket s = listener.accept();
                synchronized (this)
                {
                    sockets.add(s);
                }
                Thread t = new Thread(() -> serve(s), "QueueManagerServer client");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                // listener closed
            }
        }
    }

    /** Reads requests and writes replies until the client goes. */
    private void serve(Socket socket)
    {
        Map<Integer, Handle> handles = new HashMap<>();
        String[] client = { "", "" };
        try
        {
            socket.setTcpNoDelay(true);
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.flush();
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true)
            {
                Object[] request = (Object[]) in.readObject();
                if ("DISCONNECT".equals(request[0]))
                {
                    out.writeObject(new Object[] { 0 });
                    out.flush();
                    break;
                }
                Object[] reply;
                synchronized (this)
                {
                    try
                    {
                        reply = execute(request, handles, client);
                    }
                    catch (Failure f)
                    {
                        reply = new Object[] { f.reason };
                    }
                }
                out.writeObject(reply);
                out.reset();
                out.flush();
            }
        }
        catch (IOException | ClassNotFoundException | ClassCastException e)
        {
            // the client went away or sent something else
        }
        finally
        {
            synchronized (this)
            {
                for (Handle h : handles.values())
                    subscriptions.remove(h.subscription);
                sockets.remove(socket);
            }
            close(socket);
        }
    }

    private static void close(Socket s)
    {
        try
        {
            s.close();
        }
        catch (IOException e)
        {
            // closed already
        }
    }

    /** A request refused with a reason code. */
    private static final class Failure extends Exception
    {
        private static final long serialVersionUID = 1L;
        final int reason;

        Failure(int reason)
        {
            super(null, null, false, false);
            this.reason = reason;
        }
    }

    /** Runs one request; the caller holds the lock. client = { user, application }. */
    private Object[] execute(Object[] r, Map<Integer, Handle> handles, String[] client) throws Failure
    {
        long now = System.currentTimeMillis();
        switch ((String) r[0])
        {
            case "CONNECT":
                String wanted = (String) r[1];
                if (!wanted.isEmpty() && !wanted.equals(name))
                    throw new Failure(MQRC_Q_MGR_NAME_ERROR);
                client[0] = (String) r[2];
                client[1] = (String) r[3];
                principals.add(client[0]);
                return new Object[] { 0, name };
            case "ATTRIBUTE":
                if ((Integer) r[1] != MQCA_Q_MGR_IDENTIFIER)
                    throw new Failure(MQRC_SELECTOR_ERROR);
                return new Object[] { 0, identifier };
            case "OPEN_QUEUE":
                MessageQueue q = queues.get((String) r[1]);
                if (q == null)
                    throw new Failure(MQRC_UNKNOWN_OBJECT_NAME);
                Handle h = new Handle();
                h.options = (Integer) r[2];
                h.queue = q;
                return new Object[] { 0, add(handles, h) };
            case "OPEN_TOPIC":
                return openTopic((String) r[1], (String) r[2], (Integer) r[3], handles, now);
            case "CLOSE":
                Handle closed = handles.remove((Integer) r[1]);
                if (closed == null)
                    throw new Failure(MQRC_HOBJ_ERROR);
                subscriptions.remove(closed.subscription);
                return new Object[] { 0 };
            case "PUT":
                return put(handle(handles, r[1]), (MessageData) r[2], (Integer) r[3], client[1], now);
            case "GET":
                return get(handle(handles, r[1]), (byte[]) r[2], (Integer) r[3], (Integer) r[4], now);
            case "PCF":
                @SuppressWarnings("unchecked")
                Map<Integer, Object> p = (Map<Integer, Object>) r[2];
                return new Object[] { 0, pcf((Integer) r[1], p) };
            default:
                throw new Failure(MQRC_OPTIONS_ERROR);
        }
    }

    private int add(Map<Integer, Handle> handles, Handle h)
    {
        handles.put(++lastHandle, h);
        return lastHandle;
    }

    private static Handle handle(Map<Integer, Handle> handles, Object id) throws Failure
    {
        Handle h = handles.get((Integer) id);
        if (h == null)
            throw new Failure(MQRC_HOBJ_ERROR);
        return h;
    }

    /** Opens a topic for publication (openAs 2) or as a subscription (openAs 1). */
    private Object[] openTopic(String topicString, String object, int openAs, Map<Integer, Handle> handles, long now)
        throws Failure
    {
        String base = "";
        if (!object.isEmpty())
        {
            base = topicObjects.get(object);
            if (base == null)
                throw new Failure(MQRC_UNKNOWN_OBJECT_NAME);
        }
        String full = base.isEmpty() ? topicString : topicString.isEmpty() ? base : base + "/" + topicString;
        Handle h = new Handle();
        if (openAs == MQTOPIC_OPEN_AS_PUBLICATION)
            h.publishTopic = full;
        else if (openAs == MQTOPIC_OPEN_AS_SUBSCRIPTION)
        {
            h.subscription = new Subscription(full);
            h.queue = h.subscription.queue;
            subscriptions.add(h.subscription);
            retained.values().removeIf(s -> s.expired(now));
            retained.values().stream().sorted((a, b) -> Long.compare(a.number, b.number))
                .filter(s -> matches(h.subscription.levels, 0, topicOf(s).split("/", -1), 0))
                .forEach(s -> h.queue.messages.add(s));
        }
        else
            throw new Failure(MQRC_OPTIONS_ERROR);
        return new Object[] { 0, add(handles, h), full };
    }

    private static String topicOf(Stored s)
    {
        return (String) s.data.properties.get("mqps.Top");
    }

    /** Whether topic levels from j on match pattern levels from i on ('+' one level). */
    private static boolean matches(String[] pattern, int i, String[] topic, int j)
    {
        if (i == pattern.length)
            return j == topic.length;
        // Only '+' is a wildcard here, so a '#' level matches nothing but a literal '#' level; in
        // IBM MQ topic-based wildcards, '#' matches any number of levels.
        return j < topic.length && (pattern[i].equals("+") || pattern[i].equals(topic[j]))
            && matches(pattern, i + 1, topic, j + 1);
    }

    /** Puts on a queue, or publishes to every matching subscription (and keeps it when retained). */
    private Object[] put(Handle h, MessageData d, int options, String application, long now) throws Failure
    {
        if (h.subscription != null || (h.publishTopic == null && (h.options & MQOO_OUTPUT) == 0))
            throw new Failure(MQRC_NOT_OPEN_FOR_OUTPUT);
        if (Arrays.equals(d.messageId, new byte[24]))
            d.messageId = ByteBuffer.allocate(24).put(idPrefix).putLong(++sequence).array();
        d.putTime = now;
        d.putApplicationName = application;
        long expiresAt = d.expiry > 0 ? now + d.expiry * 100L : Long.MAX_VALUE;
        Stored s = new Stored(d, ++sequence, expiresAt);
        if (h.publishTopic == null)
            h.queue.messages.add(s);
        else
        {
            d.properties.put("mqps.Top", h.publishTopic);
            String[] levels = h.publishTopic.split("/", -1);
            for (Subscription sub : subscriptions)
                if (matches(sub.levels, 0, levels, 0))
                    sub.queue.messages.add(s);
            if ((options & MQPMO_RETAIN) != 0)
                retained.put(h.publishTopic, s);
        }
        return new Object[] { 0, d.messageId, now, application };
    }

    /** Gets or browses the first matching message (after the browse cursor for browse next). */
    private Object[] get(Handle h, byte[] messageId, int options, int match, long now) throws Failure
    {
        boolean browse = (options & (MQGMO_BROWSE_FIRST | MQGMO_BROWSE_NEXT)) != 0;
        if (h.queue == null)
            throw new Failure(MQRC_NOT_OPEN_FOR_INPUT);
        if (h.subscription == null && (h.options & (browse ? MQOO_BROWSE : MQOO_INPUT_AS_Q_DEF)) == 0)
            throw new Failure(browse ? MQRC_NOT_OPEN_FOR_BROWSE : MQRC_NOT_OPEN_FOR_INPUT);
        h.queue.removeExpired(now);
        long after = (options & MQGMO_BROWSE_NEXT) != 0 ? h.cursor : -1;
        boolean anyId = (match & MQMO_MATCH_MSG_ID) == 0 || Arrays.equals(messageId, new byte[24]);
        for (Iterator<Stored> it = h.queue.messages.iterator(); it.hasNext();)
        {
            Stored s = it.next();
            if (s.number > after && (anyId || Arrays.equals(messageId, s.data.messageId)))
            {
                if (browse)
                    h.cursor = s.number;
                else
                    it.remove();
                return new Object[] { 0, s.deliver(now) };
            }
        }
        // A get that finds no message fails at once with 2033, whatever the options; IBM MQ, when
        // MQGMO_WAIT is set, waits up to the wait interval for a message to arrive.
        throw new Failure(MQRC_NO_MSG_AVAILABLE);
    }

    /** Answers a PCF command; each reply is a parameter map. */
    private List<LinkedHashMap<Integer, Object>> pcf(int command, Map<Integer, Object> p) throws Failure
    {
        List<LinkedHashMap<Integer, Object>> replies = new ArrayList<>();
        switch (command)
        {
            case MQCMD_CREATE_Q:
                // Only the queue name is read here: the queue type and any other attributes are
                // ignored, and every queue acts as a local queue; IBM MQ creates the object with
                // the type and attributes the command gives.
                if (queues.putIfAbsent(text(p, MQCA_Q_NAME), new MessageQueue()) != null)
                    throw new Failure(MQRCCF_OBJECT_ALREADY_EXISTS);
                break;
            case MQCMD_DELETE_Q:
                String q = text(p, MQCA_Q_NAME);
                MessageQueue mq = queues.get(q);
                if (mq == null)
                    throw new Failure(MQRC_UNKNOWN_OBJECT_NAME);
                mq.removeExpired(System.currentTimeMillis());
                // A queue that still holds unexpired messages is never deleted here; IBM MQ
                // deletes it anyway when the command asks for a purge.
                if (!mq.messages.isEmpty())
                    throw new Failure(MQRC_Q_NOT_EMPTY);
                queues.remove(q);
                break;
            // Queue and topic inquiries here only check that the object exists and answer with one
            // empty parameter map; IBM MQ's inquiry replies carry the object's attributes, one
            // reply per matching object.
            case MQCMD_INQUIRE_Q:
                if (!queues.containsKey(text(p, MQCA_Q_NAME)))
                    throw new Failure(MQRC_UNKNOWN_OBJECT_NAME);
                break;
            case MQCMD_CREATE_TOPIC:
                if (topicObjects.putIfAbsent(text(p, MQCA_TOPIC_NAME), text(p, MQCA_TOPIC_STRING)) != null)
                    throw new Failure(MQRCCF_OBJECT_ALREADY_EXISTS);
                break;
            case MQCMD_DELETE_TOPIC:
                if (topicObjects.remove(text(p, MQCA_TOPIC_NAME)) == null)
                    throw new Failure(MQRC_UNKNOWN_OBJECT_NAME);
                break;
            case MQCMD_INQUIRE_TOPIC:
                if (!topicObjects.containsKey(text(p, MQCA_TOPIC_NAME)))
                    throw new Failure(MQRC_UNKNOWN_OBJECT_NAME);
                break;
            case 88: // inquire entity authority
                String entity = text(p, MQCACF_ENTITY_NAME);
                if (!principals.contains(entity))
                    throw new Failure(MQRC_UNKNOWN_ENTITY);
                Set<Integer> auths = authorities.getOrDefault(entity, Map.of()).getOrDefault(profile(p), Set.of());
                LinkedHashMap<Integer, Object> list = new LinkedHashMap<>();
                list.put(MQIACF_AUTHORIZATION_LIST, auths.stream().mapToInt(Integer::intValue).toArray());
                replies.add(list);
                return replies;
            case 90: // set authority record
                String key = profile(p);
                if (!(p.get(MQCACF_PRINCIPAL_ENTITY_NAMES) instanceof String[]))
                    throw new Failure(MQRCCF_PARM_MISSING);
                for (String e : (String[]) p.get(MQCACF_PRINCIPAL_ENTITY_NAMES))
                {
                    principals.add(e);
                    Set<Integer> set = authorities.computeIfAbsent(e, k -> new HashMap<>())
                        .computeIfAbsent(key, k -> new TreeSet<>());
                    Object add = p.get(MQIACF_AUTH_ADD_AUTHS);
                    for (int a : add instanceof int[] ? (int[]) add : new int[0])
                        set.add(a);
                }
                break;
            default:
                throw new Failure(MQRCCF_CFH_COMMAND_ERROR);
        }
        replies.add(new LinkedHashMap<>());
        return replies;
    }

    /** The record key of an object: its type and profile (none for the queue manager itself). */
    private static String profile(Map<Integer, Object> p) throws Failure
    {
        if (!(p.get(MQIACF_OBJECT_TYPE) instanceof Integer))
            throw new Failure(MQRCCF_PARM_MISSING);
        int type = (Integer) p.get(MQIACF_OBJECT_TYPE);
        return type + "/" + (type == MQOT_Q_MGR ? "" : text(p, MQCACF_AUTH_PROFILE_NAME));
    }

    private static String text(Map<Integer, Object> p, int id) throws Failure
    {
        if (!(p.get(id) instanceof String))
            throw new Failure(MQRCCF_PARM_MISSING);
        return ((String) p.get(id)).trim();
    }
}
