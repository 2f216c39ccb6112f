# Credits screen: LS_credit places these views.
imageview imageview1 root 110 60 100 100 color=#FFDDDDDD
label label1 root 10 160 300 40 textsize=22 gravity=center bold=true
label label3 root 10 210 300 200 textsize=14 gravity=center|top
