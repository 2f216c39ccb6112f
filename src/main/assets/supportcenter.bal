# Support center (feedback): panel6 is centred by LS_supportcenter.
panel panel6 root 20 20 280 300
label label1 panel6 10 10 260 120 textsize=16 gravity=center
button button1 panel6 20 150 240 50 textsize=16
button button2 panel6 20 215 240 50 textsize=16
