# Statistics of a recording: loaded by statistic, and by newstat into its scroll view (newstat moves every view up 20 dip).
# Each row: a caption on the left, the value on the right. The export row (label15, exportiert, panel8 with button1) starts hidden.
label label4 root 10 20 140 30 textsize=13 gravity=left|center text="Lowest altitude"
label minhohe root 155 20 160 30 textsize=13 gravity=left|center bold=true
label label8 root 10 54 140 30 textsize=13 gravity=left|center text="Highest altitude"
label maxhohe root 155 54 160 30 textsize=13 gravity=left|center bold=true
label label1 root 10 88 140 30 textsize=13 gravity=left|center text="Start to end"
label unterschiedstartende root 155 88 160 30 textsize=13 gravity=left|center bold=true
label label2 root 10 122 140 30 textsize=13 gravity=left|center text="Greatest difference"
label maxunterschied root 155 122 160 30 textsize=13 gravity=left|center bold=true
label label5 root 10 156 140 30 textsize=13 gravity=left|center text="Points"
label punkteanzahl root 155 156 160 30 textsize=13 gravity=left|center bold=true
label label11 root 10 190 140 30 textsize=13 gravity=left|center text="Recorded on"
label aufgenommenam root 155 190 160 30 textsize=13 gravity=left|center bold=true
label label13 root 10 224 140 30 textsize=13 gravity=left|center text="Recorded with"
label aufgenommenmit root 155 224 160 30 textsize=13 gravity=left|center bold=true text="Barometer"
label label15 root 10 258 140 30 textsize=13 gravity=left|center text="Exported on" visible=false
label exportiert root 155 258 160 30 textsize=13 gravity=left|center bold=true visible=false
panel panel8 root 0 292 320 60 visible=false
button button1 panel8 10 5 300 50 textsize=15
