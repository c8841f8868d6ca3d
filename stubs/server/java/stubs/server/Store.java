// Stand-in for the XingHui app's backend (local runs and tests only), not the real service:
// the in-memory users, tasks and orders of StandInServer. Tests may change these records directly.
package stubs.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    public static final class User {
        public final String id, uniqueId;
        public String device = "", oaid = "";
        /** 0 free, 1 trial, 2 week, 3 month, 5 quarter. Only test code changes it. */
        public int viplevel, surplusnum, totalnum;
        public String vipexpire = "";
        public long activatedAt;
        /** The day surplusnum was last refilled to totalnum (the uses are per day). */
        public LocalDate day = LocalDate.now();

        User(String id, String uniqueId) { this.id = id; this.uniqueId = uniqueId; }

        void refill() {
            if (!LocalDate.now().equals(day)) { day = LocalDate.now(); surplusnum = totalnum; }
        }
    }

    public static final class Task {
        public final String id, userId, templateId;
        public final long seq;
        /** The upload as received, and the stand-in renderer's JPEG (null: the upload is no image). */
        public final byte[] upload, result;
        /** When the task leaves the queue; tests may move it. */
        public volatile long doneAt;

        Task(String id, long seq, String userId, String templateId, byte[] upload, byte[] result, long doneAt) {
            this.id = id; this.seq = seq; this.userId = userId; this.templateId = templateId;
            this.upload = upload; this.result = result; this.doneAt = doneAt;
        }

        /** "0" queued, "1" done, "2" failed. */
        public String status() {
            return System.currentTimeMillis() < doneAt ? "0" : result != null ? "1" : "2";
        }
    }

    public static final class Order {
        public final String id, userId, payway, extratype, extraid;
        public final int viplevel, price;
        /** No billing service exists: only test code sets this. */
        public volatile boolean paid;

        Order(String id, String userId, String payway, int viplevel, int price, String extratype, String extraid) {
            this.id = id; this.userId = userId; this.payway = payway; this.viplevel = viplevel;
            this.price = price; this.extratype = extratype; this.extraid = extraid;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();    // by user id
    public final Map<String, Task> tasks = new ConcurrentHashMap<>();    // by task id
    public final Map<String, Order> orders = new ConcurrentHashMap<>();  // by order id
    final Map<String, User> byUniqueId = new ConcurrentHashMap<>();
    final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong(10000);

    /** The user of unique_id, or a new level-0 user (always new when unique_id is empty). */
    User userFor(String uniqueId, String device) {
        User u = uniqueId.isEmpty() ? null : byUniqueId.get(uniqueId);
        if (u == null) {
            u = new User(String.valueOf(seq.incrementAndGet()), uniqueId);
            users.put(u.id, u);
            if (!uniqueId.isEmpty()) byUniqueId.put(uniqueId, u);
        }
        u.device = device;
        return u;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, u);
        return token;
    }

    /** Queues a task behind the user's queued ones: it is done processingMillis after the one before. */
    Task addTask(User u, String templateId, byte[] upload, byte[] result, long processingMillis) {
        long start = System.currentTimeMillis();
        for (Task t : tasksOf(u.id)) start = Math.max(start, t.doneAt);
        long n = seq.incrementAndGet();
        Task t = new Task(String.valueOf(n), n, u.id, templateId, upload, result, start + processingMillis);
        tasks.put(t.id, t);
        return t;
    }

    /** The user's tasks, oldest first. */
    List<Task> tasksOf(String userId) {
        List<Task> list = new ArrayList<>();
        for (Task t : tasks.values()) if (t.userId.equals(userId)) list.add(t);
        list.sort(Comparator.comparingLong(t -> t.seq));
        return list;
    }

    Order addOrder(User u, String payway, int viplevel, int price, String extratype, String extraid) {
        Order o = new Order("XH" + seq.incrementAndGet(), u.id, payway, viplevel, price, extratype, extraid);
        orders.put(o.id, o);
        return o;
    }
}
