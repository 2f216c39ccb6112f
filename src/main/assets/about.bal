# About screen: LS_about places these views.
label label1 root 50 100 220 40 textsize=24 gravity=center bold=true
label label2 root 50 140 220 40 textsize=14 gravity=center
imageview imageview1 root 85 180 150 150 color=#FFDDDDDD
label label3 root 50 265 220 50 textsize=14 gravity=center
label label4 root 50 390 220 40 textsize=12 gravity=center
panel panel1 root 0 0 40 40
