# Stand-in part of the vendor's devices (the hardware is not rebuilt): the SmartLink v7 receiver.
# The phone sends a 30-byte preamble to 239.48.0.0:6000, then packet k (30 + k bytes) to
# 239.46.<data[2k]>.<data[2k+1]>:6000, the data being: ssid length, password length, PMK length,
# user-data length, ssid, password, PMK, user data (padded to an even length). The data lies in the
# destination address, which Java cannot read, so this script (started by standin.Pairing) joins
# every group on lo, reads each packet's destination (IP_PKTINFO) and prints each decoded frame as
# one JSON line {"ssid", "password"}. It ends when its stdin closes.
import json, os, resource, socket, sys, threading

resource.setrlimit(resource.RLIMIT_NOFILE, (resource.getrlimit(resource.RLIMIT_NOFILE)[1],) * 2)
rx = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
rx.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
rx.setsockopt(socket.IPPROTO_IP, 8, 1)  # IP_PKTINFO
rx.bind(('0.0.0.0', 6000))
groups = ['239.48.0.0'] + ['239.46.%d.%d' % (x, y) for x in range(256) for y in range(256)]
helpers = []  # net.ipv4.igmp_max_memberships allows 20 groups per socket
for i in range(0, len(groups), 20):
    s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    for g in groups[i:i + 20]:
        s.setsockopt(socket.IPPROTO_IP, socket.IP_ADD_MEMBERSHIP, socket.inet_aton(g) + socket.inet_aton('127.0.0.1'))
    helpers.append(s)
threading.Thread(target=lambda: (sys.stdin.read(), os._exit(0)), daemon=True).start()

pairs = {}
while True:
    msg, anc, _, _ = rx.recvmsg(512, 64)
    dst = [socket.inet_ntoa(d[8:12]) for lvl, typ, d in anc if typ == 8][0].split('.')
    if dst[:2] == ['239', '48']:  # preamble: a new round
        pairs = {}
    elif dst[:2] == ['239', '46'] and len(msg) >= 30:
        pairs[len(msg) - 30] = (int(dst[2]), int(dst[3]))
        if 0 in pairs and 1 in pairs:
            ls, lp, lk, lu = pairs[0] + pairs[1]
            n = (4 + ls + lp + lk + lu + 1) // 2
            if all(k in pairs for k in range(n)):
                data = bytes(b for k in range(n) for b in pairs[k])
                print(json.dumps({'ssid': data[4:4 + ls].decode('utf-8', 'replace'),
                                  'password': data[4 + ls:4 + ls + lp].decode('utf-8', 'replace')}), flush=True)
                pairs = {}
